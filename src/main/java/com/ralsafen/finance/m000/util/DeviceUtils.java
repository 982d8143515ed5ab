package com.ralsafen.finance.m000.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage and device helpers.
 */
public class DeviceUtils {

    /** The app's private files directory. */
    public static String getFileDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Free internal storage in KB, so 50000 stands for about 50M. */
    public static long getFreeStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }

    /** True when external storage is mounted and writable. */
    public static boolean isStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** On leaving the app: empties its cache directory. */
    public static void cleanUp(Activity activity) {
        File[] files = activity.getCacheDir().listFiles();
        if (files == null) return;
        for (File f : files) {
            deleteAll(f);
        }
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteAll(c);
        }
        f.delete();
    }
}
