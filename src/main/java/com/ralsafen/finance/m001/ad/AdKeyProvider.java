package com.ralsafen.finance.m001.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsafen.finance.m000.version.ApkInstaller;

/**
 * The ad prefs, which StartAdvertA fills from the ad configuration, and the side-drawer ad's id
 * in them.
 */
public class AdKeyProvider {
    public static final String PREFS = "finance_ad";

    /** The key of this app's ad slot: its version name, whose last two characters (the patch) MainA drops. */
    public static String getKey(Context context) {
        return ApkInstaller.getVersionName(context);
    }

    /** The value of field for key (stored as field + key), else field's own value; "" when neither is stored. */
    public static String getValue(Context context, String key, String field) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(field + key, prefs.getString(field, ""));
    }

    /** The side-drawer ad's id. */
    public static String getAdKey(Context context) {
        String key = getKey(context);
        return getValue(context, key.substring(0, Math.max(0, key.length() - 2)), "ad_value_main");
    }
}
