package com.ralsafen.finance.m000.version;

import android.content.Context;

/**
 * Version look-ups of the installed app (through VersionInfo).
 */
public class ApkInstaller {

    public static int getVersionCode(Context context) {
        return new VersionInfo(context).getVersionCode();
    }

    public static String getVersionName(Context context) {
        return new VersionInfo(context).getVersionName();
    }
}
