package com.ralsafen.finance.m000.util;

import android.content.Context;

/**
 * dp and px conversions with the screen density, rounded to the nearest pixel or dp.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
