package com.ralsafen.finance.prefs.util;

import android.app.Application;
import android.content.Context;

import com.ralsafen.finance.m152.model.InfoTypeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsWhenNothingStored() {
        assertEquals(1f, SettingsPrefs.getTextSize(context), 0f);
        assertTrue(SettingsPrefs.getNotifySwitch(context));
        assertEquals("xiaoyan", SettingsPrefs.getLiveReadVoice(context));
        assertEquals(2, SettingsPrefs.getWebviewTextSize(context));
        assertTrue(SettingsPrefs.getSettingsDarkMode(context));
        assertEquals("refresh_non_auto", SettingsPrefs.getAppWidgetRefresh(context));
        assertEquals("-1", SettingsPrefs.getAppWidgetIds(context).split(",")[0]);
    }

    @Test
    public void writtenValuesAreReadBack() {
        SettingsPrefs.setLiveReadVoice(context, "xiaoyu");
        SettingsPrefs.setLiveNotifySounds(context, 3);
        SettingsPrefs.setSwitchOnlyWifiPic(context, true);
        SettingsPrefs.setAppWidgetRefresh(context, "refresh_5");
        assertEquals("xiaoyu", SettingsPrefs.getLiveReadVoice(context));
        assertEquals(3, SettingsPrefs.getLiveNotifySounds(context));
        assertTrue(SettingsPrefs.getSwitchOnlyWifiPic(context));
        assertEquals("refresh_5", SettingsPrefs.getAppWidgetRefresh(context));
    }

    @Test
    public void darkModeToggleRaisesBothChangeFlags() {
        assertFalse(SettingsPrefs.getSettingsDarkModeChangeList(context));
        SettingsPrefs.setSettingsDarkMode(context, false);
        assertFalse(SettingsPrefs.getSettingsDarkMode(context));
        assertTrue(SettingsPrefs.getSettingsDarkModeChangeList(context));
        assertTrue(SettingsPrefs.getSettingsDarkModeChangeInfo(context));
    }

    @Test
    public void notifySwitchIsKeptPerInfoType() {
        for (String key : InfoTypeConstants.TYPE_KEYS) {
            assertTrue(SettingsPrefs.getNotifySwitchFor(context, key));
        }
        SettingsPrefs.setNotifySwitchFor(context, InfoTypeConstants.TYPE_KEYS[1], false);
        assertFalse(SettingsPrefs.getNotifySwitchFor(context, "CALENDAR"));
        assertTrue(SettingsPrefs.getNotifySwitchFor(context, "NEWS"));
        assertTrue(SettingsPrefs.getNotifySwitch(context));
    }
}
