/*
 * Checks under Robolectric that a link is shared through a chooser wrapping a plain-text send
 * intent. It also checks that the share logo in the app's files directory is written on the first
 * call and left alone on a later one.
 */
package com.ralsafen.finance.share;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void linkIsSharedThroughTheSystemSheet() {
        ShareHelper.share(app, "https://news.example/a/1", "金价走高");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT, and the shared text puts
        // the title on its own line before the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("金价走高", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("金价走高\nhttps://news.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareLogoIsWrittenOnce() {
        File logo = new File(app.getFilesDir(), "ht_share_logo.jpg");
        assertTrue(ShareLogoHelper.ensureShareLogo(app));
        assertTrue(logo.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(logo.getPath()));
        long written = logo.lastModified();
        // Backdating the file by a minute shows whether the second call rewrote it, since a
        // rewrite would give it a new modification time.
        logo.setLastModified(written - 60000);
        assertTrue(ShareLogoHelper.ensureShareLogo(app));
        assertEquals(written - 60000, logo.lastModified());
    }
}
