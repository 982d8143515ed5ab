/*
 * Counts calls for the current version and decides each time whether to show the rating dialog,
 * using AppOpenPrefs. Once the rate button is tapped, the flag stops both prompting and counting.
 * The dialog's three buttons lead to the app market, a feedback screen, or just closing.
 */
package com.ralsafen.finance.m100.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m100.prefs.AppOpenPrefs;
import com.ralsafen.finance.m152.ui.AppSuggestA;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class GiveStarHelper {

	public static void checkGiveStar(final Context context){
		if (!AppOpenPrefs.hasGiveStar(context)) {
			int opentimes=AppOpenPrefs.getOpenTimes(context);
			// The counter starts at 1, so counts 6, 12, 18 and 24 prompt; above 24, a prompt
			// appears at most once every five days.
			if(opentimes > 24){
				long nowdate=new Date().getTime();
				long gstime=AppOpenPrefs.getGiveStarDate(context);
				// 5*24*60*60*1000 = 432,000,000 ms, which is within int range; at count 25 the
				// stored default of 1 makes this pass.
				if(nowdate-gstime>5 * 24 * 60 * 60 * 1000){
					// The date is saved before showing the dialog, so the five-day window starts
					// from this prompt.
					AppOpenPrefs.setGiveStarDate(context, nowdate);
					showGiveStarDialog(context);
				}
			}else{
				if(opentimes%6==0){
					showGiveStarDialog(context);
				}
			}
			// The counter grows whether or not the dialog was shown.
			opentimes++;
			AppOpenPrefs.setOpenTimes(context, opentimes);
		}
	}
	
	@SuppressLint("InflateParams")
	private static void showGiveStarDialog(final Context context) {
		View divView = LayoutInflater.from(context).inflate(R.layout.m000dialog_give_star, null);
		// The dialog is cancelable, and cancelling leaves the flag unset, so prompting continues.
		final Dialog dialog = new AlertDialog.Builder(context).setView(divView).setCancelable(true).create();
		divView.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only this button sets the flag that ends prompting.
				AppOpenPrefs.setGiveStar(context, true);
				Navigator.openMarket(context, false);
			}
		});
		divView.findViewById(R.id.btn_neutral).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(context, "M_FEEDBACK");
				Intent intent = new Intent(context, AppSuggestA.class);
				// AppSuggestA receives "give_start" as its source tag.
				intent.putExtra("come4", "give_start");
				context.startActivity(intent);
			}
		});
		divView.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
