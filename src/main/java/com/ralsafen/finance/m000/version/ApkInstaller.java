package com.ralsafen.finance.m000.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Version look-ups of the installed app (through VersionInfo), and the hand-over of a package to
 * the system installer.
 */
public class ApkInstaller {

    public static int getVersionCode(Context context) {
        return new VersionInfo(context).getVersionCode();
    }

    public static String getVersionName(Context context) {
        return new VersionInfo(context).getVersionName();
    }

    /** Hands the package file to the installer (a file uri, which MyApplication's VM policy lets through). */
    public static void install(Context context, File apk) {
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
