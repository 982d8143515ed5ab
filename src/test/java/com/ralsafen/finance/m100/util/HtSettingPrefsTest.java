package com.ralsafen.finance.m100.util;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtSettingPrefsTest {

    @Test
    public void firstOpenIsMarkedPerVersion() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(HtSettingPrefs.isFirstOpen(context, "3.0.4"));
        HtSettingPrefs.markFirstOpen(context, "3.0.4");
        assertTrue(HtSettingPrefs.isFirstOpen(context, "3.0.4"));
        assertFalse(HtSettingPrefs.isFirstOpen(context, "3.0.5"));
    }

    @Test
    public void customChangedFlagStaysOnceMarked() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(HtSettingPrefs.isCustomChanged(context));
        HtSettingPrefs.markCustomChanged(context);
        assertTrue(HtSettingPrefs.isCustomChanged(context));
    }
}
