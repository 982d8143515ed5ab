/*
 * Static getters and setters over the "tlogin_config" SharedPreferences file, each reading or
 * writing one key with a fixed default. Nothing is cached: each call fetches the preferences from
 * the Context, and setters use apply(), which updates the in-memory value at once and persists it
 * to disk asynchronously, so a getter called right after sees the new value. Only the dark-mode
 * setters write more than one key: setting the mode also raises two change flags.
 */
package com.ralsafen.finance.prefs.util;

import android.content.Context;

public class SettingsPrefs {

    /**
     * Returns a float scale for theme text, 1 when unset; this class has no setter for this key.
     */
    public static float getTextSize(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getFloat("theme_text_size", 1);
    }

    /**
     * Global notification switch; defaults to true, so notifications count as on until the user
     * turns them off.
     */
    public static boolean getNotifySwitch(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("notifyswitch", true);
    }

    public static void setNotifySwitch(Context context, boolean notifySwitch) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("notifyswitch", notifySwitch).apply();
    }

    /**
     * Per-channel switch stored under "notifyswitch_" plus the id, so channelId "news" reads
     * "notifyswitch_news"; it defaults to true and is independent of the global switch read by
     * getNotifySwitch.
     */
    public static boolean getNotifySwitchFor(Context context, String channelId) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("notifyswitch_" + channelId, true);
    }

    public static void setNotifySwitchFor(Context context, String channelId, boolean notifySwitch) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("notifyswitch_" + channelId, notifySwitch).apply();
    }

    /**
     * False until setLiveGlobal stores a value.
     */
    public static boolean getLiveGlobal(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("live_global", false);
    }

    public static void setLiveGlobal(Context context, boolean liveGlobal) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("live_global", liveGlobal).apply();
    }

    /**
     * Returns the stored voice name, or "xiaoyan" when none has been set.
     */
    public static String getLiveReadVoice(Context context) {
        return context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE)
                .getString("live_readvoice", "xiaoyan");
    }

    public static void setLiveReadVoice(Context context, String liveReadVoice) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("live_readvoice", liveReadVoice).apply();
    }

    /**
     * Defaults to false; this class offers no matching setter.
     */
    public static boolean getLiveNotifyVibrate(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("live_notifyvibrate", false);
    }

    /**
     * Stores a sound id as an int; 0 is returned when nothing was stored, and the meaning of each
     * id is up to callers.
     */
    public static int getLiveNotifySounds(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getInt("live_notifysounds", 0);
    }

    public static void setLiveNotifySounds(Context context, int id) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putInt("live_notifysounds", id).apply();
    }

    /**
     * Same int-id scheme as the live sound, under a separate key, also 0 by default.
     */
    public static int getAlertNotifySounds(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getInt("alert_notifysounds", 0);
    }

    public static void setAlertNotifySounds(Context context, int id) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putInt("alert_notifysounds", id).apply();
    }

    /**
     * Int size level for web views, 2 when unset; the value is stored as given, with no range
     * check.
     */
    public static int getWebviewTextSize(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getInt("webviewtextsize", 2);
    }

    public static void setWebviewTextSize(Context context, int size) {
        context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).edit().putInt("webviewtextsize", size).apply();
    }

    /**
     * News pictures are on by default (true).
     */
    public static boolean getSwitchNewsPic(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("switch_news_pic", true);
    }

    public static void setSwitchNewsPic(Context context, boolean switchNewsPic) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("switch_news_pic", switchNewsPic).apply();
    }

    /**
     * Dark mode reads as on (true) when never set.
     */
    public static boolean getSettingsDarkMode(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("settings_dark_mode", true);
    }

    /**
     * Writing the mode and then calling applyDarkMode with true makes both change flags true
     * whether dark mode was turned on or off, so list and detail screens can tell a switch
     * happened.
     */
    public static void setSettingsDarkMode(Context context, boolean darkMode) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("settings_dark_mode", darkMode).apply();
        applyDarkMode(context, true);
    }

    /* 标记列表和详情的黑暗模式是否已变更 */
    public static void applyDarkMode(Context context, boolean darkMode) {
        setSettingsDarkModeChangeList(context, darkMode);
        setSettingsDarkModeChangeInfo(context, darkMode);
    }

    /**
     * False by default, meaning no pending dark-mode change for the list.
     */
    public static boolean getSettingsDarkModeChangeList(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("settings_dark_mode_change_list", false);
    }

    public static void setSettingsDarkModeChangeList(Context context, boolean darkMode) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("settings_dark_mode_change_list", darkMode).apply();
    }

    /**
     * Detail-screen counterpart of the list flag, also false by default.
     */
    public static boolean getSettingsDarkModeChangeInfo(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("settings_dark_mode_change_info", false);
    }

    public static void setSettingsDarkModeChangeInfo(Context context, boolean darkMode) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("settings_dark_mode_change_info", darkMode).apply();
    }

    /**
     * False when never set.
     */
    public static boolean getSwitchOnlyWifiPic(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("switch_only_wifi_pic", false);
    }

    public static void setSwitchOnlyWifiPic(Context context, boolean switchOnlyWifiPic) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("switch_only_wifi_pic", switchOnlyWifiPic).apply();
    }

    /**
     * Returns "refresh_non_auto" when no refresh mode has been stored; the value is a free string,
     * so callers must match it exactly.
     */
    public static String getAppWidgetRefresh(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getString("app_widget_refresh", "refresh_non_auto");
    }

    public static void setAppWidgetRefresh(Context context, String refresh) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("app_widget_refresh", refresh).apply();
    }

    /**
     * Ids are kept as one comma-terminated string; the default "-1," holds a single entry, so
     * splitting on commas yields one element, -1, rather than nothing.
     */
    public static String getAppWidgetIds(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getString("app_widget_ids", "-1,");
    }

    public static void setAppWidgetIds(Context context, String ids) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("app_widget_ids", ids).apply();
    }

    /**
     * Returns an empty string when nothing has been stored.
     */
    public static String getSpAppWidgetStr(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getString("sp_app_widget_str", "");
    }

    public static void setSpAppWidgetStr(Context context, String spAppWidgetStr) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("sp_app_widget_str", spAppWidgetStr).apply();
    }

    /**
     * False until setSpAppWidgetClick stores true.
     */
    public static boolean getSpAppWidgetClick(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("sp_app_widget_click", false);
    }

    public static void setSpAppWidgetClick(Context context, boolean check) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_app_widget_click", check).apply();
    }

    /**
     * Empty string when unset.
     */
    public static String getMyPaijiaCode(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getString("my_paijia_code", "");
    }

    public static void setMyPaijiaCode(Context context, String myPaijiaCode) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("my_paijia_code", myPaijiaCode).apply();
    }

    /**
     * The key keeps the "uer" spelling; renaming it would stop values already stored under it from
     * being read.
     */
    public static String getUerKeywordsVersion(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getString("uer_keywords_version", "");
    }

    public static void setUerKeywordsVersion(Context context, String uerKeywordsVersion) {
        context.getSharedPreferences("tlogin_config", Context.MODE_PRIVATE).edit()
                .putString("uer_keywords_version", uerKeywordsVersion).apply();
    }

    /**
     * Last selected index, 0 when unset; no bounds are checked, so callers must ensure the index
     * is valid for their group.
     */
    public static int getHqLastRadioGroupOption(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getInt("hq_last_radioGroup_option", 0);
    }

    public static void setHqLastRadioGroupOption(Context context, int index) {
        context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).edit().putInt("hq_last_radioGroup_option", index).apply();
    }

    /**
     * False when never set.
     */
    public static boolean getHqLastRadioGroupIsDetail(Context context) {
        return context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).getBoolean("hq_last_radioGroup_isDetail", false);
    }

    public static void setHqLastRadioGroupIsDetail(Context context, boolean isDetail) {
        context.getSharedPreferences("tlogin_config",
                Context.MODE_PRIVATE).edit().putBoolean("hq_last_radioGroup_isDetail", isDetail).apply();
    }
}
