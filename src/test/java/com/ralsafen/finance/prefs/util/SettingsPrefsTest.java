/*
 * Tests SettingsPrefs on a plain Application, so the app's own startup code does not run first.
 * Turning dark mode off must raise both the list and the info change flag. Every InfoTypeConstants
 * key has its notify switch on by default, and turning one off leaves the other keys and the
 * overall switch on.
 */
package com.ralsafen.finance.prefs.util;

import android.app.Application;
import android.content.Context;

import com.ralsafen.finance.m152.model.InfoTypeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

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
        // The literal "CALENDAR" relies on TYPE_KEYS[1] being that key, so reordering the array
        // changes this check.
        assertFalse(SettingsPrefs.getNotifySwitchFor(context, "CALENDAR"));
        assertTrue(SettingsPrefs.getNotifySwitchFor(context, "NEWS"));
        assertTrue(SettingsPrefs.getNotifySwitch(context));
    }
}
