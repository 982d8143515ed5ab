package com.ralsafen.finance.trading.core;

import android.content.Context;
import android.util.Base64;

import com.umeng.analytics.MobclickAgent;

import java.nio.charset.StandardCharsets;

/**
 * Numbers typed into the trading screens, the encoding of an order text for the trading server,
 * and the page hooks of the statistics.
 */
public class NumberParser {

    /** The number in text; 0 when there is none. */
    public static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** The order text as the trading server takes it: Base64 of its UTF-8 bytes. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void onPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPagePause(Context context) {
        MobclickAgent.onPause(context);
    }
}
