package com.ralsafen.finance.m000.util;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Run-time permissions.
 */
public class PermissionHelper {

    /** The answer comes to the activity's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
