/*
 * Keeps launch flags and the last version in the "htsetting" preferences. firstopen keys are
 * suffixed with a tag, which LogoA passes as either the version name or "V3.0.1", while the
 * custom-change flag uses one fixed key. The mark methods use commit, which writes synchronously,
 * and saveLastVersion uses apply.
 */
package com.ralsafen.finance.m100.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * prefs
 *
 */

@SuppressLint("CommitPrefEdits")
public class HtSettingPrefs {

	public static boolean isFirstOpenMarked(Context mContext, String tag) {
		// An absent key reads as false, so an unseen tag counts as not yet opened.
		return mContext.getSharedPreferences("htsetting", 0).getBoolean("firstopen" + tag, false);
	}

	public static void markFirstOpen(Context mContext, String tag) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("htsetting", 0).edit();
		editor.putBoolean("firstopen" + tag, true);
		editor.commit();
	}

	public static void saveLastVersion(Context mContext, String version) {
		mContext.getSharedPreferences("htsetting", 0).edit().putString("version_last", version).apply();
	}

	public static boolean isCustomChanged(Context mContext) {
		return mContext.getSharedPreferences("htsetting", 0).getBoolean("change_custom_V3.0.4", false);
	}

	public static void markCustomChanged(Context mContext) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("htsetting", 0).edit();
		editor.putBoolean("change_custom_V3.0.4", true);
		editor.commit();
	}
}
