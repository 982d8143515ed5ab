/*
 * Static accessors over the SharedPreferences "user_login". Each getter returns "" when its key is
 * unset. isLoggedIn depends only on openid, so a stored token alone does not count as logged in.
 * save writes the profile and then the token pair as two separate edits, and clear removes every
 * key at once.
 */
package com.ralsafen.finance.m151.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsafen.finance.core.network.RestModel;

/**
 * The logged-in user (prefs user_login): openid, token and refresh token, nickname and avatar. A
 * user counts as logged in while an openid is stored; logout clears it all.
 */
public class LoginPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_login", Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        // An unset openid reads as "", so the length check gives false.
        return getOpenid(context).length() > 0;
    }

    public static String getOpenid(Context context) {
        return prefs(context).getString("openid", "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString("refresh_token", "");
    }

    public static String getNickname(Context context) {
        return prefs(context).getString("nickname", "");
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString("avatar", "");
    }

    /** Keeps the reply of a login. */
    public static void save(Context context, RestModel.Login login) {
        // putString with a null value removes that key, so a login reply without an openid leaves
        // the user logged out.
        prefs(context).edit().putString("openid", login.openid).putString("nickname", login.nickname)
                .putString("avatar", login.avatar).apply();
        // Token and refresh token go through setToken, the same path a token refresh uses.
        setToken(context, login.token, login.refreshToken);
    }

    public static void setToken(Context context, String token, String refreshToken) {
        prefs(context).edit().putString("token", token).putString("refresh_token", refreshToken).apply();
    }

    public static void setNickname(Context context, String nickname) {
        prefs(context).edit().putString("nickname", nickname).apply();
    }

    public static void setAvatar(Context context, String avatar) {
        prefs(context).edit().putString("avatar", avatar).apply();
    }

    public static void clear(Context context) {
        // This also drops the token, refresh token, nickname and avatar, not just the openid.
        prefs(context).edit().clear().apply();
    }
}
