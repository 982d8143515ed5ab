/*
 * Builds the excode quote URL and checks its path, its s value and its signature. time must be
 * within a minute of now. key must be 32 lowercase hex digits, equal to SignHelper's key for that
 * exact time and different from the key for the next second.
 */
package com.ralsafen.finance.m100.util;

import android.net.Uri;

import com.ralsafen.finance.m000.util.SignHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeUrlTest {

    @Test
    public void quoteUrlIsSignedWithItsOwnTime() {
        Uri url = Uri.parse(ExchangeCodeUrl.buildExcodeUrl(RuntimeEnvironment.getApplication()));
        assertEquals("/quotes/17/market/excode.php", url.getPath());
        assertEquals("YOUR_APP_TOKEN", url.getQueryParameter("s"));
        long time = Long.parseLong(url.getQueryParameter("time"));
        // time is in seconds, hence currentTimeMillis divided by 1000.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        String key = url.getQueryParameter("key");
        assertTrue(key.matches("[0-9a-f]{32}"));
        assertEquals(SignHelper.getSignKey(String.valueOf(time)), key);
        assertNotEquals(SignHelper.getSignKey(String.valueOf(time + 1)), key);
    }
}
