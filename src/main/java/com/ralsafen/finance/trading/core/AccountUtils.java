package com.ralsafen.finance.trading.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in trading account (user, account id, MD5 of the password), kept in preferences,
 * and the trading broadcasts: ACTION + priceList, userOrder, userInfo, userStateChange, changecode.
 */
public class AccountUtils {
    public static final String ACTION = "com.ralsafen.finance.trading.";

    public static String getUser(Context context) {
        return prefs(context).getString("user", "");
    }

    public static String getAccountId(Context context) {
        return prefs(context).getString("accountId", "");
    }

    public static String getMd5Password(Context context) {
        return prefs(context).getString("password", "");
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUser(context));
    }

    /** Keeps the account the server accepted and tells the trading screens. */
    public static void signIn(Context context, String user, String accountId, String md5Password) {
        prefs(context).edit().putString("user", user).putString("accountId", accountId)
                .putString("password", md5Password).apply();
        broadcast(context, "userStateChange", "userStateType", "userStateTypeLogin");
    }

    /** Sends the trading broadcast ACTION + name within the app, with the extra when key is set. */
    public static void broadcast(Context context, String name, String key, String value) {
        Intent intent = new Intent(ACTION + name).setPackage(context.getPackageName());
        if (key != null) {
            intent.putExtra(key, value);
        }
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("trade_account", Context.MODE_PRIVATE);
    }
}
