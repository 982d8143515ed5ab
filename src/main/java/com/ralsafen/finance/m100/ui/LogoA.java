/*
 * Splash screen that finishes at once if the main screen is already running. Otherwise it
 * initialises NetClient and currency data and posts message 925 so openNextScreen runs after 2000
 * ms; Back sends the same message immediately. openNextScreen runs default-watchlist setup only on
 * a version's first launch, then starts StartAdvertA in every case and fades out.
 */
package com.ralsafen.finance.m100.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.BaseActivity;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m001.ui.StartAdvertA;
import com.ralsafen.finance.m100.util.HtSettingPrefs;
import com.ralsafen.finance.quote.tools.NetClient;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.price.config.PriceConfig;
import com.ralsafen.finance.m225.Tools.CurrencyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * Logo页面
 */
public class LogoA extends BaseActivity {
	private Context context; 
	/**
	 * Created on the UI thread, so it handles messages on the main looper.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 925:
				openNextScreen();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		context=this;
		// When the main screen is running, no layout is set and no timer is posted.
		if(MyApplication.isMianRunning == true){
			finish();
		}else{
			setContentView(R.layout.m100_logo_a);
			NetClient.init(context);
			CurrencyUtils.initDatumData(context);
			handler.sendEmptyMessageDelayed(925, 2000);
			setLocale();
		}
	}

	private void setLocale(){
		// Changes only the process's default Java locale, used by later default formatting.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
	}
	
	private void openNextScreen(){
		String ver = ApkInstaller.getVersionName(context);
		// A version name already flagged means this version has launched before, so setup is
		// skipped.
		if(HtSettingPrefs.isFirstOpenMarked(context, ver)){
			startActivity(new Intent(context,StartAdvertA.class));
		}else{
			/*--------------------自定义处理--------------------------*/
			PriceConfig.ensureDefaultColors(context);
			// With no pending items, defaults are added and the change flag is set, so the sync
			// branch below never runs for this install.
			if(!WatchlistTools.hasPendingItems(context)){
				WatchlistTools.addDefaultItems(context);
				HtSettingPrefs.markCustomChanged(context);
			}else if(HtSettingPrefs.isFirstOpenMarked(context, "V3.0.1")){
				if(!HtSettingPrefs.isCustomChanged(context)){//避免多次同步
					WatchlistTools.syncItems(context);
					HtSettingPrefs.markCustomChanged(context);
				}
			}else{
				// Records the "V3.0.1" flag so a later version's first launch takes the sync
				// branch.
				HtSettingPrefs.markFirstOpen(context, "V3.0.1");
			}

			// Flagging this version makes the next launch take the short path above.
			HtSettingPrefs.markFirstOpen(context, ver);
			HtSettingPrefs.saveLastVersion(context, ver);
			WatchlistTools.loadConfigMark(context);
			startActivity(new Intent(context,StartAdvertA.class));
		}
		this.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Removing the delayed message first keeps the timer from calling openNextScreen a second
		// time.
		handler.removeMessages(925);
		handler.sendEmptyMessage(925);
	}
}
