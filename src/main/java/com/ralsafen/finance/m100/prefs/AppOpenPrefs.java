/*
 * Stores three values per app version in the "tlogin_config" preferences: an open counter, whether
 * the user has rated the app, and when the rating prompt was last shown. Every key is prefixed
 * with the version code from ApkInstaller, so after an update all three read their defaults again.
 * GiveStarHelper reads and writes these values.
 */
package com.ralsafen.finance.m100.prefs;

import android.content.Context;

import com.ralsafen.finance.m000.version.ApkInstaller;

/**
 * 记录打开次数
 */

public class AppOpenPrefs {

	public static void setOpenTimes(Context context,int times){
		context.getSharedPreferences("tlogin_config", 0)
		.edit()
		.putInt(ApkInstaller.getVersionCode(context)+"app_open_times", times)
		.apply();
	}
	
	/**
	 * Defaults to 1, so the first check of a version sees count 1.
	 */
	public static int getOpenTimes(Context context){
		return context.getSharedPreferences("tlogin_config", 0)
		.getInt(ApkInstaller.getVersionCode(context)+"app_open_times", 1);
	}
	
	public static void setGiveStar(Context context,boolean hasGive){
		context.getSharedPreferences("tlogin_config", 0)
		.edit()
		.putBoolean(ApkInstaller.getVersionCode(context)+"app_give_star", hasGive)
		.apply();
	}
	
	public static boolean hasGiveStar(Context context){
		return context.getSharedPreferences("tlogin_config", 0)
		.getBoolean(ApkInstaller.getVersionCode(context)+"app_give_star", false);
	}
	
	public static void setGiveStarDate(Context context,long date){
		context.getSharedPreferences("tlogin_config", 0)
		.edit()
		.putLong(ApkInstaller.getVersionCode(context)+"app_givestar_date", date)
		.apply();
	}
	
	/**
	 * Defaults to 1 ms after the epoch, so the first five-day comparison in GiveStarHelper always
	 * passes.
	 */
	public static long getGiveStarDate(Context context){
		return context.getSharedPreferences("tlogin_config", 0)
		.getLong(ApkInstaller.getVersionCode(context)+"app_givestar_date", 1);
	}
	
}
