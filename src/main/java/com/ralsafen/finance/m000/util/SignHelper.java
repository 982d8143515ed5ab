package com.ralsafen.finance.m000.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Request signing and time helpers. Times travel as epoch seconds in text.
 */
public class SignHelper {

    /** Current time in epoch seconds, as sent in the time parameter of the quote calls. */
    public static String getServerTime(Context context) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Current time in epoch seconds. */
    public static int currentSeconds(Context context) {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The quote server's key for a time value: MD5 of the time and the quote key. */
    public static String getSignKey(String time) {
        return md5(time + "YOUR_HQ_MD5_KEY");
    }

    /** The app server's signature of the joined parameters: MD5 of them and the app key. */
    public static String sign(String params) {
        return md5(params + "YOUR_MD5_KEY");
    }

    /** ANDROID_ID, or a random id kept in the prefs where the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) return id;
        SharedPreferences sp = context.getSharedPreferences("htsetting", 0);
        id = sp.getString("device_id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Clock time (HH:mm) of an epoch-seconds text. */
    public static String formatTime(String seconds) {
        return formatDate(seconds, "HH:mm");
    }

    /** An epoch-seconds text in the given pattern; text that is not a number is returned as is. */
    public static String formatDate(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
        } catch (Exception e) {
            return seconds;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
