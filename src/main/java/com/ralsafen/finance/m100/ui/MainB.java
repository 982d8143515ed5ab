/*
 * Home screen activity that shows a grid of entry buttons, each opening another screen or a web
 * page, plus a left drawer that can show an advertisement image, and that handles exiting and app
 * upgrades. onCreate binds views, fills the two web-link buttons from saved preferences, sizes the
 * drawer and reads the ad key. It then posts message 273 so an update check starts a second later.
 * The drawer listener and loadAdKey share adKeyMatched and the ad fields, and showAdImage uses
 * them to show an image from the network, from the cache or after a download. The upgrade path
 * goes from the update callback to the permission result, and the downloaded file goes from
 * loadSuccess to onActivityResult.
 */
package com.ralsafen.finance.m100.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.OnAdCloseListener;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.PermissionHelper;
import com.ralsafen.finance.m000.util.DeviceUtils;
import com.ralsafen.finance.m000.ui.BaseACA;
import com.ralsafen.finance.m000.version.UpgradeCallback;
import com.ralsafen.finance.m000.version.PathCallback;
import com.ralsafen.finance.m000.version.UpgradeDownloader;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m001.ad.ImageDownloadTask;
import com.ralsafen.finance.m121.ui.MainPriceListA;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m131.ui.MainNewsA;
import com.ralsafen.finance.m133.ui.NewsLiveAMarketA;
import com.ralsafen.finance.m141.ui.MainCalendarEventA;
import com.ralsafen.finance.prefs.util.DebugInfoTrigger;
import com.ralsafen.finance.prefs.util.ContactDialogs;
import com.ralsafen.finance.research.tools.ResearchDataCache;
import com.ralsafen.finance.m218.ui.HTAskMainA;
import com.ralsafen.finance.m224.CommonToolsA;
import com.ralsafen.finance.m227.ui.GoldShopA;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Implements UpgradeCallback; loadSuccess stores the file that onActivityResult later installs.
 */
public class MainB extends BaseACA implements UpgradeCallback {
	//首页布局在侧滑
	public static boolean drawerlayout_flag = true;

	@BindView(R.id.goldmkbtn)
	ImageView goldmkbtn;
	@BindView(R.id.globalbtn)
	ImageView globalbtn;
	@BindView(R.id.newsbtn)
	ImageView newsbtn;
	@BindView(R.id.mychoicebtn)
	ImageView mychoicebtn;
	@BindView(R.id.tradingstrategybtn)
	ImageView tradingstrategybtn;
	@BindView(R.id.onlinetradingbtn)
	ImageView onlinetradingbtn;
	@BindView(R.id.customerservicebtn)
	ImageView customerservicebtn;
	@BindView(R.id.sethelpbtn)
	ImageView sethelpbtn;
	@BindView(R.id.exitsoftbtn)
	ImageView exitsoftbtn;
	@BindView(R.id.secret)
	Button secret;
	@BindView(R.id.home_tv_07)
	TextView home_tv_07;
	@BindView(R.id.home_tv_08)
	TextView home_tv_08;

	private DebugInfoTrigger secretHelper;//调试信息触发
	private RelativeLayout leftDrawerLayout;
	private DrawerLayout drawerLayout;
	/**
	 * Uptime in milliseconds of the first back press of a pair; zero means none has been recorded
	 * yet.
	 */
	private long lastBackPressTime;

	/**
	 * Filled by loadAdKey only when the stored key matches; otherwise they keep their earlier
	 * values or stay null.
	 */
	private String adImageFileName, adKeyCurrent, adImagePath, adKey, adTitle, adImageUrl, adLinkUrl, adVersion, adEventKey;
	private boolean adKeyMatched;// 侧滑广告标识
	private ImageView adImageView;
	/**
	 * Read once in onCreate and never refreshed; showAdImage compares it against 50000.
	 */
	private long freeSpace;
	private String advertUrlA, advertUrlB, advertTitleA, advertImageUrlA, advertTitleB, advertImageUrlB;
	private String[] storageWritePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	private File upgradeFile;//APK文件
	/**
	 * Set by the update-check callback and passed to the downloader when request code 13 reports a
	 * grant.
	 */
	private String upgradeApkPath;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Created during field initialization on the main thread, so messages are handled there and
	 * the drawer calls run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 273://查询自动更新版本
					PermissionHelper.checkUpdate(context, false, new PathCallback() {
						@Override
						public void onResult(String path) {
							upgradeApkPath = path;
						}
					});
					// Drops any other pending 273 message so a queued duplicate does not start a
					// second check.
					handler.removeMessages(273);
					break;
				case 18://侧滑
					drawerLayout.openDrawer(leftDrawerLayout);
					break;
				case 35://收起侧滑
					drawerLayout.closeDrawer(leftDrawerLayout);
					break;
			}
		}
	};

	/**
	 * Order matters here: views must be bound before loadAdSettings writes to them, prefs must be
	 * open before it reads, and adKey must be assigned before loadAdKey calls equals on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0000_mainb);
		context = this;
		MyApplication.isMianRunning = true;//标记主页运行中
		ButterKnife.bind(this);
		secretHelper = new DebugInfoTrigger(this);
		prefs = getSharedPreferences(AdKeyProvider.PREFS, Context.MODE_PRIVATE);

		loadAdSettings();
		setupDrawer();
		freeSpace = DeviceUtils.getFreeStorage();//本地存储空间
		adKey = AdKeyProvider.getAdKey(context);
		loadAdKey();
		//启动应用,检查升级
		handler.sendEmptyMessageDelayed(273, 1000);
	}

	/**
	 * Each button starts one screen or web page. The two web buttons use the titles and URLs
	 * loaded by loadAdSettings. Only the ids listed in the annotation are wired to this method
	 * through the binding.
	 */
	@OnClick({R.id.goldmkbtn, R.id.globalbtn, R.id.newsbtn, R.id.mychoicebtn, R.id.tradingstrategybtn, R.id.onlinetradingbtn, R.id.customerservicebtn,
			R.id.sethelpbtn, R.id.exitsoftbtn, R.id.secret, R.id.ad_imageview})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.secret:
				secretHelper.onTap();
				break;
			case R.id.goldmkbtn:
				MainPriceListA.flag = "hq";
				Navigator.toActivity(MainB.this, MainPriceListA.class);
				break;
			case R.id.globalbtn:
				Navigator.toActivity(MainB.this, GoldShopA.class);
				break;
			case R.id.newsbtn:
				Navigator.toActivity(MainB.this, MainNewsA.class);
				break;
			case R.id.mychoicebtn:
				Navigator.toActivity(MainB.this, CommonToolsA.class);
				break;
			case R.id.tradingstrategybtn:
				Navigator.toActivity(MainB.this, HTAskMainA.class);
				break;
			case R.id.onlinetradingbtn:
				Navigator.toActivity(MainB.this, NewsLiveAMarketA.class);
				break;
			case R.id.customerservicebtn:
				Navigator.toActivity(MainB.this, MainCalendarEventA.class);
				break;
			case R.id.sethelpbtn://[左]广告模拟交易
				Navigator.toWebView(this, advertTitleA, advertUrlA);
				break;
			case R.id.exitsoftbtn:
				Navigator.toWebView(this, advertTitleB, advertUrlB);
				break;
			case R.id.tv_qq:
				Navigator.toBrowser(getContext(), "http://support.example/chat?_type=wpa");
				break;
			case R.id.tv_tel:
				ContactDialogs.showCallDialog(this, "确定拨打客服电话", getResources().getString(R.string.strategy_support_phone));
				break;
			case R.id.ad_imageview://侧滑广告
				// Each ad tap logs two analytics events, a fixed one and one named by the stored
				// key value. The drawer then closes and the ad link opens in a web view.
				MobclickAgent.onEvent(context, "ADVERT_LAUNCH");
				MobclickAgent.onEvent(context, adEventKey);
				drawerLayout.closeDrawer(leftDrawerLayout);
				Navigator.toWebView(context, adTitle, adLinkUrl);
				break;

		}
	}

	//主页侧滑广告
	private void loadAdSettings() {
		// The getString defaults apply only when a key is absent. A stored empty string is caught
		// by the checks below and replaced with the same defaults.
		advertTitleA = prefs.getString("titleADVERT_A", "模拟交易");
		advertTitleB = prefs.getString("titleADVERT_B", "实盘喊单");
		advertImageUrlA = prefs.getString("image_urlADVERT_A", "");
		advertImageUrlB = prefs.getString("image_urlADVERT_B", "");
		advertUrlA = prefs.getString("urlADVERT_A", "http://promo.example/appPromo?appId=8");
		advertUrlB = prefs.getString("urlADVERT_B", "http://promo.example/appPromo?appId=9");
		if ("".equals(advertTitleA)) advertTitleA = "模拟交易";
		if ("".equals(advertTitleB)) advertTitleB = "实盘喊单";
		if ("".equals(advertUrlA)) advertUrlA = "http://promo.example/appPromo?appId=8";
		if ("".equals(advertUrlB)) advertUrlB = "http://promo.example/appPromo?appId=9";
		//左1 模拟交易
		home_tv_07.setText(advertTitleA);
		// If the stored image URL fails to load, the error drawable stays in place, and it is the
		// same icon as the placeholder.
		Glide.with(this).load(advertImageUrlA).placeholder(R.drawable.icon_moni_on).error(R.drawable.icon_moni_on).fitCenter().into(sethelpbtn);
		//左2 实盘喊单
		home_tv_08.setText(advertTitleB);
		Glide.with(this).load(advertImageUrlB).placeholder(R.drawable.icon_goldanalyst).error(R.drawable.icon_goldanalyst).fitCenter().into(exitsoftbtn);
	}

	//返回键退出应用
	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits. For example, a first press at 10000 stores the time
		// and shows the hint; a press at 11500 differs by 1500 and exits, while a press at 12500
		// differs by 2500, so it shows the hint again and resets the time.
		if (lastBackPressTime == 0 || SystemClock.uptimeMillis() - lastBackPressTime >= 2000) {
			// Closing an open drawer uses up this press without setting the timer, so the next
			// press still only shows the hint.
			if (drawerLayout.isDrawerOpen(leftDrawerLayout)) {
				drawerLayout.closeDrawer(leftDrawerLayout);
			} else {
				lastBackPressTime = SystemClock.uptimeMillis();
				MyApplication.setToast(getString(R.string.exitapp_tips));
			}
		} else {
			//退出时清除已读新闻记录
			SharedPreferences sharePreferences = getSharedPreferences("prefs_read_news", MODE_PRIVATE);
			// Before finishing, this clears the read-news store, runs the device clean-up, marks
			// the home screen as stopped and empties the research cache.
			sharePreferences.edit().clear().apply();
			DeviceUtils.cleanUp(this);
			MyApplication.isMianRunning = false;
			ResearchDataCache.getInstance().clear();
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 13:
				// Only the first result is checked. On a grant, the download uses the path last
				// stored by the update check.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					UpgradeDownloader.download(context, upgradeApkPath);
				} else {
					MyApplication.setToast("下载升级安装包，请授权");
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//版本更新回调
	@Override
	public void loadSuccess(File file) {
		// Kept until onActivityResult receives request 10086 with RESULT_OK, which installs it.
		upgradeFile = file;
	}

	@Override
	public void loadFail() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Installs only when both the request code and the result match and loadSuccess has stored
		// a file; otherwise nothing happens.
		if (resultCode == RESULT_OK && requestCode == 10086) {
			if (upgradeFile != null) {
				ApkInstaller.install(context, upgradeFile);
			}
		}
	}

	@Override
	protected void onDestroy() {
		MyApplication.isMianRunning = false;//标记主页已退出
		// Removes every pending message, including the delayed 273 update check, so none of them
		// runs after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//侧滑菜单
	@SuppressWarnings("deprecation")
	private void setupDrawer() {
		adImageView = (ImageView) findViewById(R.id.ad_imageview);
		// The display metrics give the full screen size in pixels, and that size is applied to the
		// drawer so it covers the whole screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//old 4.1
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		leftDrawerLayout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		leftDrawerLayout.setGravity(Gravity.START);
		ViewGroup.LayoutParams layoute = leftDrawerLayout.getLayoutParams();
		layoute.height = height;
		layoute.width = width;
		leftDrawerLayout.setLayoutParams(layoute);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_logo);
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				// Runs on every state change, so showAdImage can be entered several times per
				// gesture; it is synchronized for that. While drawerlayout_flag is true and no key
				// matched, the same closeDrawer call used for message 35 is made instead.
				if (drawerlayout_flag && !adKeyMatched) {
					drawerLayout.closeDrawer(leftDrawerLayout);
				} else {
					showAdImage();
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			//收起侧滑时重新读取广告信息
			@Override
			public void onDrawerClosed(View drawerView) {
				// Re-reads the ad fields after each close, so preference changes made since the
				// last load apply on the next open.
				if (drawerlayout_flag == false && adKeyMatched) {
					loadAdKey();
				}
			}
		});


	}

	//load广告
	private synchronized void showAdImage() {
		//网络&有据空间50M->缓存广告
		if (!DeviceUtils.isNetworkAvailable(context) || freeSpace <= 50000) {
			// When offline, or when free space is at or below 50000, the image loads straight from
			// adImageUrl and nothing is cached.
			displayAd(adImageUrl);
			return;
		}
		//广告已缓存
		adImagePath = getFilesDir().toString() + "/image/" + adImageFileName;
		File file = new File(adImagePath);
		if (file.exists()) {
			displayAd(adImagePath);
			return;
		}
		//下载广告图片
		new ImageDownloadTask(context, adImageUrl, adImageFileName, new OnAdCloseListener() {
			@Override
			public void onFinished() {
				// When the task reports it has finished, the same local path is shown. The task
				// runs on the shared thread pool, so it is not queued behind other AsyncTasks.
				displayAd(adImagePath);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);

	}

	//获取广告后更新
	@SuppressLint("InlinedApi")
	private void loadAdKey() {
		// A key matches only if prefs hold "key" plus the key set to the key itself. For example,
		// adKey A7 needs keyA7 = A7; then title, image_url, url and v are read with the A7 suffix.
		adKeyCurrent = adKey;
		adKeyMatched = adKeyCurrent.equals(prefs.getString("key" + adKeyCurrent, ""));
		if (adKeyMatched) {
			adTitle = prefs.getString("title" + adKeyCurrent, "");
			adImageUrl = prefs.getString("image_url" + adKeyCurrent, "");
			adLinkUrl = prefs.getString("url" + adKeyCurrent, "");
			adVersion = prefs.getString("v" + adKeyCurrent, "");
			// This is the same lookup as the match test, so the event key always equals
			// adKeyCurrent when it matched.
			adEventKey = prefs.getString("key" + adKeyCurrent, "");
			adImageFileName = adKeyCurrent + "v" + adVersion + ".png";
		}
	}

	//显示广告
	private void displayAd(String adUrl) {
		// Receives either the remote URL or the local cached path, as showAdImage passes both.
		ImageLoader.load(context, adUrl, adImageView, 0);
	}

}
