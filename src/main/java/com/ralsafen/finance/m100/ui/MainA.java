/*
 * Hosts the app's main screen as a TabHost of five child activities, plus a full-width left drawer
 * that shows a configured ad image, and handles update checks, permission results and exiting.
 * onCreate builds the tabs, may start the news services, sets up the drawer, loads the ad settings
 * from SharedPreferences and posts a delayed update check through the handler. Tab changes restyle
 * the bottom bar through updateTabStyle, which tracks the previous tab. They also set the static
 * drawerlayout_flag, which the drawer listener reads to decide between showing the ad and forcing
 * the drawer shut. The static tabHost and drawer fields are assigned only in onCreate, so the
 * static changeToTab methods and the handler need that to have run first.
 */
package com.ralsafen.finance.m100.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.OnAdCloseListener;
import com.ralsafen.finance.m000.util.DeviceUtils;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.PermissionHelper;
import com.ralsafen.finance.m000.ui.BaseTabActivity;
import com.ralsafen.finance.m000.version.ApkInstaller;
import com.ralsafen.finance.m000.version.PathCallback;
import com.ralsafen.finance.m000.version.UpgradeCallback;
import com.ralsafen.finance.m000.version.UpgradeDownloader;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m001.ad.ImageDownloadTask;
import com.ralsafen.finance.m100.util.GiveStarHelper;
import com.ralsafen.finance.m111.ui.MainHomeA;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.m121.ui.MainPriceListA;
import com.ralsafen.finance.m131.image.ImageLoader;
import com.ralsafen.finance.m131.ui.MainNewsA;
import com.ralsafen.finance.m132.tools.NewsLiveUtil;
import com.ralsafen.finance.m132.ui.NewsFlashLiveA;
import com.ralsafen.finance.m141.util.CalendarReminderHelper;
import com.ralsafen.finance.m141.ui.MainCalendarEventA;
import com.ralsafen.finance.m151.ui.MainMyselfA;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.research.tools.ResearchDataCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Implements UpgradeCallback so a finished upgrade download comes back here to be installed.
 */
public class MainA extends BaseTabActivity implements UpgradeCallback {

	private String[] tabNames;
	private String[] tabSpecs;
	/**
	 * Indexed by tab position like tabNames; createTabView reads entry index for each tab's icon.
	 */
	private TypedArray tabImages;

	/**
	 * Static so the changeToTab methods can switch tabs without an instance; it stays null until
	 * setupTabs runs.
	 */
	private static TabHost tabHost;


	/**
	 * Tab shown before the current change; updateTabStyle compares against it to undo the price
	 * tab's night styling and then overwrites it.
	 */
	private int lastTabIndex = 0;
	/**
	 * Counts calendar permission prompts so switching to tab 3 asks at most twice per activity
	 * instance.
	 */
	private int calendarPermissionRequests = 0;
	/**
	 * Filled asynchronously by the update check callback and read when permission request 13 is
	 * granted; it is null until that callback runs.
	 */
	private String updateUrl;
	private String comeFrom;

	/**
	 * Order fixes tab indexes: 1 is the price list, 3 the calendar and 4 the personal tab, which
	 * the index checks below rely on.
	 */
	private Class[] tabActivities = {MainHomeA.class, MainPriceListA.class,
			MainNewsA.class, MainCalendarEventA.class, MainMyselfA.class};

	/**
	 * True blocks the drawer ad. Every tab change sets it true, and only selecting tab 0 sets it
	 * back to false.
	 */
	public  static boolean drawerlayout_flag=false;
	public static RelativeLayout main_left_drawer_layout;
	public static  DrawerLayout drawer_layout_logo;
	private Context context;

	private final String[] tabIds = {
			"MainTab1",// 首页
			"MainTab2",// 行情
			"MainTab3",// 资讯
			"MainTab4",// 日历
			"MainTab5",// 我
			"MainTabX"
	};
	/**
	 * onTabChanged looks up the tab id in this array, and the matching position becomes the tab
	 * index for styling and for tabEventNames.
	 */
	private final String[] tabStatNames = {
			"tab1", "tab2", "tab3", "tab4", "tab5",
	};
	private final String[] tabEventNames = {
			"HOME", "MARKET", "NEWS", "CALENDAR", "WO"
	};
	/**
	 * The next three arrays are indexed by mode: 0 for day and 1 for night, as chosen in
	 * applyTabTheme.
	 */
	private int[] dividerBgColors = {
			R.color.divider_bg,
			R.color.divider_bg_night,
	};
	private int[] tabBarBackgrounds = {
			R.drawable.m100bottombar_bg,
			R.drawable.m100bottombar_bg_night,
	};
	private int[] topNotifyColorsRes = {
        R.color.top_notify,
        R.color.top_notify_night,
	};

	//首个tab的标题TextView
	private TextView titleTextView;

	//标题栏
	private LinearLayout titleTabLayout;
	private LinearLayout titleTabButton;



	//增加启动广告页
	private ImageView adImageView;

	//广告配置的SharedPreferences
	private SharedPreferences adPrefs;

	//广告是否可用
	private boolean adEnabled;

	//保存空闲空间参数
	private long freeStorageKb;
	/**
	 * These ad fields are filled by loadAdConfig only while adEnabled is true; otherwise they keep
	 * earlier values or stay null.
	 */
	private String adId;
	private String adConfigKey;
	private String adTitle;
	private String adImageUrl;
	private String adUrl;
	private String adVersion;
	private String adKeyValue;
	private String adImagePath;
	private String adImageFileName;




	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		// 消息机制，控制首页Drawerlayou效果

		public void handleMessage(Message msg) {
	          switch (msg.what) {
	           case 18:
		           drawer_layout_logo.openDrawer(main_left_drawer_layout);
		           break;
                case 35:
                    drawer_layout_logo.closeDrawer(main_left_drawer_layout);
                    break;
                // Posted one second after onCreate. The callback stores the update path for a
                // later download, and removeMessages drops any duplicate still queued.
                case 0x111:
                    PermissionHelper.checkUpdate(context, false, new PathCallback() {
                        @Override
                        public void onResult(String path) {
                            updateUrl = path;
                        }
                    });
                    handler.removeMessages(0x111);
                    break;
               default:
                 break;
               }
		}
	};

	private long lastBackPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m100main_a);
		context = this;
		// Application-wide running flag, cleared again in onDestroy and on the double-back exit.
		MyApplication.isMianRunning = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Read before setupTabs, which uses it to pick the first tab.
		comeFrom = getIntent().getStringExtra("come4");

		//标题栏
		titleTabLayout = (LinearLayout) findViewById(R.id.ll_titletab00);
		titleTabButton = (LinearLayout) findViewById(R.id.btn_titletab00);

		titleTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openModule(context, "TABBAR_KX", NewsFlashLiveA.class);
			}
		});

		setupTabs();
		// The news services start unless the stored tts_server_start flag is true; a missing flag
		// counts as false.
		if(!context.getSharedPreferences("tts_server_config", Context.MODE_PRIVATE).getBoolean("tts_server_start",false)) {
			NewsLiveUtil.startAllService(context);
		}

		setupDrawer();


		// adPrefs and adConfigKey must be set before loadAdConfig, which reads both; free storage
		// is sampled once here and reused for every later drawer opening.
		adPrefs = getSharedPreferences(AdKeyProvider.PREFS, MODE_PRIVATE);
		freeStorageKb = DeviceUtils.getFreeStorage();
		adConfigKey = AdKeyProvider.getKey(context);

		//加载广告相关信息
		loadAdConfig();


		//延迟检查跟新
		handler.sendEmptyMessageDelayed(0x111, 1000);

		//提示给五星
		GiveStarHelper.checkGiveStar(context);

		setPaddingTopStatus();


	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the widget-click flag so onResume restyles only after a new widget click.
		SettingsPrefs.setSpAppWidgetClick(context, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 主题或小部件状态变化时, 重置底部tab样式
		if (SettingsPrefs.getSettingsDarkModeChangeList(context)||SettingsPrefs.getSpAppWidgetClick(context) ) {
			updateTabStyle(tabHost.getCurrentTab());
			if (SettingsPrefs.getSettingsDarkModeChangeInfo(context)) {
				SettingsPrefs.setSettingsDarkModeChangeInfo(context, false);
			}
			if (SettingsPrefs.getSpAppWidgetClick(context)) {
			    SettingsPrefs.setSpAppWidgetClick(context,
			            false);
			}
        }
	}


	private void setupTabs() {
		// The three resource arrays are indexed 0 to 4 by the loop below and must hold at least
		// five entries each.
		tabNames = getResources().getStringArray(R.array.a1001_tabs_name);
		tabSpecs = getResources().getStringArray(R.array.a1001_tabSpec);
		tabImages = getResources().obtainTypedArray(R.array.a1001_tabSpecImgs);
		tabHost = getTabHost();
		MainPriceListA.flag="hq";
		// Each tab's content is an Intent for the activity at the same index in tabActivities.
		for(int i=0;i<5;i++){
			Intent intent= new Intent(this, tabActivities[i]);
			TabHost.TabSpec spec= tabHost.newTabSpec(
					tabSpecs[i]).setIndicator(
					createTabView(i)).setContent(
					intent);
			tabHost.addTab(spec);

		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				//禁用drawerlayout状态变化函数
				drawerlayout_flag=true;

				for( int i=0; i<tabStatNames.length; i++){
					if(tabStatNames[i].equals(tabId)){
						updateTabStyle(i);

						if(i==0){
							//显示标题栏

							titleTabLayout.setVisibility(View.VISIBLE);

							//允许drawerlayou状态变化函数
							drawerlayout_flag=false;
						} else {
							titleTabLayout.setVisibility(View.GONE);
						}

						if (i == 1) {
							MainPriceListA.flag = "hq";
						}else if(i==3 && calendarPermissionRequests< 2){
							calendarPermissionRequests++;
							PermissionHelper.requestPermissions(MainA.this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 14);
						}
						// Event names are "M_" plus the tab's tabEventNames entry, for example
						// "M_MARKET" for tab 1.
						MobclickAgent.onEvent(context, "M_" + tabEventNames[i]);
						break;
					}
				}
			}
		});

		// "price" opens tab 1, "app_setting_a" opens tab 4, and anything else, including a missing
		// extra, opens tab 0. Calling equals on the literal keeps a null extra from throwing.
		if("price".equals(comeFrom))
			tabHost.setCurrentTab(1);		
		else if("app_setting_a".equals(comeFrom)){
			tabHost.setCurrentTab(4);
		}else				
			tabHost.setCurrentTab(0);
	}

	// 根据提示切换tab top_notify的颜色值
	private void updateTabStyle(int index) {
		// Example: moving from tab 1 to tab 2 goes to applyTabTheme(2), which restores day colors;
		// moving from tab 4 to tab 0 only resets the top notify color. Either way lastTabIndex
		// becomes the new index.
		if (index == 4){
            resetTabTheme();
        }else if (index == 1 || lastTabIndex == 1){
                applyTabTheme(index);
        }else if (lastTabIndex == 4) {
            setNotifyWindowColor(R.color.top_notify);
        }
		lastTabIndex = index;
	}

	private void applyTabTheme(int index) {
		// Night resources (mode 1) are used only for the price tab with dark mode on; every other
		// tab gets day resources.
		int mode = 0;
		if (index == 1 && SettingsPrefs.getSettingsDarkMode(context)) {
			mode = 1;
		}
		findViewById(R.id.divider_line).setBackgroundResource(
				dividerBgColors[mode]);
		findViewById(android.R.id.tabs).setBackgroundResource(
				tabBarBackgrounds[mode]);
		setNotifyWindowColor(topNotifyColorsRes[mode]);
	}

	private void resetTabTheme() {
        // The divider and bar are reset only when leaving the price tab in dark mode, because only
        // that case set night resources.
        setNotifyWindowColor(R.color.top_notify);
        //离开行情页恢复日间主题的tab状态
        if(lastTabIndex==1&&SettingsPrefs.getSettingsDarkMode(context)){
            findViewById(R.id.divider_line).setBackgroundResource(
                    dividerBgColors[0]);
            findViewById(android.R.id.tabs).setBackgroundResource(
                    tabBarBackgrounds[0]);
        }
    }

    private View createTabView(int index) {
		View view= LayoutInflater.from(this).inflate(R.layout.m100tabview_img_text, null);
		ImageView img_tab_item = (ImageView) view.findViewById(R.id.img);
		img_tab_item.setImageDrawable(tabImages.getDrawable(index));
		TextView txt_tab_item=(TextView) view.findViewById(R.id.titletab);
		txt_tab_item.setText(tabNames[index]);
		// Keeps the first tab's label view so it can be reached later.
		if(index==0)
			titleTextView=(TextView) view.findViewById(R.id.titletab);
		return view;
	}
	/**
	 * All five switchers need onCreate to have set tabHost; they select positions 0 to 4.
	 */
	public static void changeToTab1() {
		tabHost.setCurrentTab(0);
	}

	public static void changeToTab2() {
		tabHost.setCurrentTab(1);
	}

	public static void changeToTab3() {
		tabHost.setCurrentTab(2);
	}
	public static void changeToTab4() {
		tabHost.setCurrentTab(3);
	}
	public static void changeToTab5() {
		tabHost.setCurrentTab(4);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent for later getIntent calls; comeFrom is not read again, so the
		// tab does not change.
		setIntent(intent);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_imageview:
			MobclickAgent.onEvent(context, "ADVERT_LAUNCH");// 广告栏点击量
			// A second click event is named by the stored ad key, which counts clicks per ad.
			MobclickAgent.onEvent(context, adKeyValue);// 广告栏点击量

			//点击广告后关闭抽屉并打开广告链接
			drawer_layout_logo.closeDrawer(main_left_drawer_layout);

			Navigator.toWebView(context, adTitle, adUrl);

			break;
               default:
			break;
		}
	}

	//打开drawerlayou初始化数据
	private void setupDrawer() {
		adImageView = (ImageView) findViewById(R.id.ad_imageview);

		//获取设备信息
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int intScreenWidth = displayMetrics.widthPixels;
		main_left_drawer_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
		main_left_drawer_layout.setGravity(Gravity.START);

		//的动态获取设备的参数，修改整个main_left_drawer_layout
		LayoutParams param = main_left_drawer_layout.getLayoutParams();
		// The drawer is widened to the full screen width in pixels, so the ad covers the whole
		// screen.
		param.width = intScreenWidth;
		main_left_drawer_layout.setLayoutParams(param);

		drawer_layout_logo = (DrawerLayout) findViewById(R.id.drawer_layout_logo);



		// 绑定drawerlayou状态变化时间，
		drawer_layout_logo.addDrawerListener(new DrawerLayout.DrawerListener() {
			//绑定函数，捕捉drawerlayou的开合状态
			@Override
			public void onDrawerStateChanged(int newState) {
				// 如果允许drawerstar并且后台控制允许广告
				if (drawerlayout_flag == false && adEnabled) {
					// Runs on every drawer state change, so one drag can reach showAdImage several
					// times. When the ad is not allowed, the drawer is forced shut, so it cannot
					// be opened.
					showAdImage();
				} else {
					 drawer_layout_logo.closeDrawer(main_left_drawer_layout);
				}

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			//绑定函数，左侧drawerlayou被打开是触发
			@Override
			public void onDrawerOpened(View drawerView) {
			}

			//绑定函数，左侧drawerlayou关闭是触发
			@Override
			public void onDrawerClosed(View drawerView) {
				// 关闭drawerlayou是判断禁用和启用广告启动页
					if (drawerlayout_flag == false && adEnabled) {
						//重新加载广告信息
						loadAdConfig();
				         }
			      }
		});
	}


	@SuppressLint("InlinedApi")
	private void loadAdConfig() {
		// 获取版本库中广告相关参数
		// The last two characters of adConfigKey are dropped, so the key must have at least two
		// characters. Example: "abcd12" becomes "abcd".
		adId = AdKeyProvider.getValue(context, adConfigKey.substring(0, adConfigKey.length() - 2), "ad_value_main");
		// The ad is enabled only when the stored "key"+adId value equals adId; for example, adId
		// "7" needs "key7" to hold "7".
		adEnabled = adId.equals(adPrefs.getString("key"+adId, ""));


		//本地保存的key字段和版本库中对应的字段进行比较，等于开启启动页，不等于关闭启动页
		// 如果版本库中对应的key字段，和服务端取回的key字段相等，则允许
		if (adEnabled) {
			adTitle = adPrefs.getString("title"+adId, "");
			adImageUrl = adPrefs.getString("image_url"+adId, "");
			adUrl = adPrefs.getString("url"+adId, "");
			adVersion = adPrefs.getString("v"+adId, "");
			adKeyValue = adPrefs.getString("key"+adId, "");
			// For example, adId "7" and version "2" give the cached file name "7v2.png".
			adImageFileName = adId + "v" + adVersion + ".png";
		}
	}


	private synchronized void showAdImage() {
		// Without usable storage, or with 50000 KB or less free, the image loads straight from its
		// URL instead of being cached under files/image.
		if (!DeviceUtils.isStorageAvailable(context) || freeStorageKb <= 50000) {
			displayImage(adImageUrl);
		} else {
			adImagePath = getFilesDir().toString() + "/image/"
					+ adImageFileName;
			// A missing cached file is downloaded on the thread pool executor, so it does not wait
			// behind other AsyncTasks, and is shown when the task finishes.
			if (!new File(adImagePath).exists())
				new ImageDownloadTask(context, adImageUrl, adImageFileName,
						new OnAdCloseListener() {


							@Override
							public void onFinished() {
								displayImage(adImagePath);
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { null, null, null });
			else
				displayImage(adImagePath);
		}
	}

	private void displayImage(String url) {
		ImageLoader.load(context, url, adImageView, 0);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array skips every case, and only the first result is checked, so the
		// first permission in each request decides.
		if (grantResults.length > 0) {

			switch (requestCode) {
				case 11:
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						MyApplication.setToast("显示头像，请授权");
					}
					break;
				case 14:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						CalendarReminderHelper.addReminders(context);
					} else {
						MyApplication.setToast("如需设置闹钟提醒，请授权");
					}
					break;
			    case 13:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Uses the path stored by the delayed update check.
                        UpgradeDownloader.download(context, updateUrl);
                    } else {
                        MyApplication.setToast("下载升级安装包，请授权");
                    }
                    break;
			}

		}
		// Passed to the superclass for every request code, handled or not.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//下载完成后交给安装程序
	@Override
	public void loadSuccess(File file) {
		// Hands the downloaded package from the upgrade download to the installer.
		ApkInstaller.install(context, file);
	}

	@Override
	public void loadFail() {
	}

	@Override
	protected void onDestroy() {
		MyApplication.isMianRunning = false;
		// Stops the UDP thread manager along with this activity.
		UDPThreadManage.getInstance().destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// A second back press within 2000 ms of uptime exits; zero means there was no earlier
		// press. The exit clears read-news prefs, services and cache before finishing.
		if (lastBackPressTime != 0  && (SystemClock.uptimeMillis() - lastBackPressTime < 2000)) {
			getSharedPreferences("prefs_read_news", Context.MODE_PRIVATE).edit().clear().apply();
			DeviceUtils.cleanUp(this);
			NewsLiveUtil.killAllService(context);
			MyApplication.isMianRunning = false;
			ResearchDataCache.getInstance().clearCache();
			finish();
			super.onBackPressed();

		}
		else if(drawer_layout_logo.isDrawerOpen(main_left_drawer_layout)){
			//在广告页点击back键后退出广告页

			drawer_layout_logo.closeDrawer(main_left_drawer_layout);
		}
		else {
			// First press: records the time and shows a toast explaining that another press exits.
			lastBackPressTime = SystemClock.uptimeMillis();
			MyApplication.setToast(getString(R.string.exitapp_tips));
		}
	}

}
