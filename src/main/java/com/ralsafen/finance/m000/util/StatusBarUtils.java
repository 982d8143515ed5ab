package com.ralsafen.finance.m000.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Keeps content below the status bar when the window draws behind a translucent one.
 */
public class StatusBarUtils {

    /** Pads the fragment's root below the status bar of its host window. */
    public static void adjust(Fragment fragment, View root) {
        Activity activity = fragment.getActivity();
        if (activity != null) padTop(activity.getWindow(), root, true);
    }

    /**
     * With pad and a translucent status bar the top padding is the bar's height, otherwise 0.
     */
    public static void padTop(Window window, View root, boolean pad) {
        boolean behind = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        int top = 0;
        if (pad && behind) {
            int id = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) top = root.getResources().getDimensionPixelSize(id);
        }
        root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
    }
}
