/*
 * Shows market price lists as swipeable tabs, one child PriceListFragment per tab, with a sliding
 * tab strip and, in market mode, a side drawer of grid shortcuts to the tabs. The static
 * sourceFlag picks the mode before the view is built: "flag_yb" uses a fixed tab list with no
 * drawer or grids, and any other value builds tabs from the "htsetting" preferences. loadTabs or
 * loadYbTabs fills the tabs list first, then onCreateView inflates the layout and onViewCreated
 * binds the pager adapter, which reads that list. The drawer fields and the open flag are static,
 * so the broadcast receiver can toggle the drawer of the last view set up.
 */
package com.ralsafen.finance.m121.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.ScreenUtil;
import com.ralsafen.finance.m123.db.CustomSelectionLoader;
import com.ralsafen.finance.m131.listener.TopNewsListener;
import com.ralsafen.finance.m131.view.SlidingTabLayout;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose host activity must implement TopNewsListener; tab changes and drawer state are
 * reported to that listener.
 */
public class PriceListSlidingF extends Fragment {
    private Context context;
    public static Toolbar toolbar;

    private SharedPreferences prefs;
    /**
     * Counts of the abroad and home entries stored in preferences; both stay 0 when the keys are
     * absent, leaving only the custom tab.
     */
    private int abroadLength = 0;
    private int homeLength = 0;
    TopNewsListener newsListener;

    /**
     * Grid captions in tab order: homeNames holds the first SGE entry, if any, ahead of the other
     * home entries.
     */
    private List<String> abroadNames;
    private List<String> homeNames;

    private LinearLayout contentLayout;
    private RelativeLayout abroadTitleLayout;
    private RelativeLayout homeTitleLayout;
    private TextView abroadTitle;
    private TextView homeTitle;
    /**
     * Row background colours for the drawer grids, one entry per row of three cells.
     */
    private String[] markColors;

    /**
     * Static and shared by every instance; it must be set before onCreateView runs, and
     * onDestroyView resets it to "hq".
     */
    public static String sourceFlag = "";

    // ViewPager
    private ViewPager viewPager;
    // 滑动以及图标指示器
    private SlidingTabLayout slidingTabs;

    /**
     * Builds the drawer grids a little after the view is created; the message is posted only in
     * market mode, from onCreateView, with the same code used here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    initGrids(currentView);
                    break;
            }
        }
    };
    private View currentView = null;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
        // Reading the lengths here means loadTabs, called later from onCreateView, already knows
        // how many indexed keys to read.
        prefs = activity.getSharedPreferences("htsetting", Context.MODE_PRIVATE);
        abroadLength = prefs.getInt("market_abroadLength", 0);
        homeLength = prefs.getInt("market_homeLength", 0);

        // Failing early here makes a missing listener show up at attach time instead of on the
        // first page change.
        try {
            newsListener = (TopNewsListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement TopNewsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markColors = getResources().getStringArray(R.array.mark_color);
    }

    @Override
    public void onResume() {
        // The change flag is cleared only after both themes are reapplied, so a page that is not
        // resumed keeps the pending change.
        super.onResume();
        // 行情夜间模式变更后按当前设置重设背景，并清除变更标记
        if (SettingsPrefs.getSettingsDarkModeChangeList(context)) {
            // contentLayout is bound only in market mode, so the title theme is skipped in
            // "flag_yb" mode.
            if (contentLayout != null) {
                applyTitleTheme();
            }
            applyPagerTheme();
            SettingsPrefs.setSettingsDarkModeChangeList(context, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tabs must be loaded before onViewCreated, because the pager adapter and the offscreen
        // limit both read the tabs list.
        if (sourceFlag.equals("flag_yb")) {
            loadYbTabs();
            currentView = inflater.inflate(R.layout.m121price_list_sliding_yb_f, container, false);
        } else {
            loadTabs();
            currentView = inflater.inflate(R.layout.m121price_list_sliding_f, container, false);
            bindViews();
            // bindViews must run after inflate, since it looks up views inside currentView.
            handler.sendEmptyMessageDelayed(291, 1800);
        }
        viewPager = (ViewPager) currentView.findViewById(R.id.viewpager);
        slidingTabs = (SlidingTabLayout) currentView.findViewById(R.id.sliding_tabs);
        // Runs after both views are found; applyPagerTheme does nothing while either is still
        // null.
        applyPagerTheme();
        return currentView;
    }

    private void bindViews() {
        contentLayout = (LinearLayout) currentView.findViewById(R.id.fr_lin);
        abroadTitleLayout = (RelativeLayout) currentView.findViewById(R.id.drawertitle_gj);
        homeTitleLayout = (RelativeLayout) currentView.findViewById(R.id.drawertitle_gn);
        abroadTitle = (TextView) currentView.findViewById(R.id.tv_gj);
        homeTitle = (TextView) currentView.findViewById(R.id.tv_gn);
        applyTitleTheme();
    }

    /**
     * Needs bindViews to have run first; every view it touches is dereferenced without a null
     * check.
     */
    private void applyTitleTheme() {
        if (SettingsPrefs.getSettingsDarkMode(context)) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg_night));
            abroadTitleLayout.setBackgroundColor(getResources().getColor(R.color.activity_module_bg_night));
            abroadTitle.setTextColor(getResources().getColor(R.color.title_color_night));
            homeTitleLayout.setBackgroundColor(getResources().getColor(R.color.activity_module_bg_night));
            homeTitle.setTextColor(getResources().getColor(R.color.title_color_night));
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg));
            abroadTitleLayout.setBackgroundColor(getResources().getColor(R.color.activity_module_bg));
            abroadTitle.setTextColor(getResources().getColor(R.color.title_color));
            homeTitleLayout.setBackgroundColor(getResources().getColor(R.color.activity_module_bg));
            homeTitle.setTextColor(getResources().getColor(R.color.title_color));
        }
    }

    private void applyPagerTheme() {
        if (slidingTabs != null && viewPager != null) {
            if (SettingsPrefs.getSettingsDarkMode(context)) {
                slidingTabs.setThemeMode(true);
                slidingTabs.setBackgroundColor(getResources().getColor(R.color.activity_bg_night));
                viewPager.setBackgroundColor(getResources().getColor(R.color.activity_bg_night));
            } else {
                slidingTabs.setThemeMode(false);
                slidingTabs.setBackgroundColor(getResources().getColor(R.color.activity_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.activity_bg));
            }
        }
    }

    private GridView abroadGrid;
    private GridView homeGrid;

    /**
     * Reached only through the delayed handler message, so it uses the view inflated in market
     * mode.
     */
    private void initGrids(View currentView) {
        abroadGrid = (GridView) currentView.findViewById(R.id.gridview_abroad);
        homeGrid = (GridView) currentView.findViewById(R.id.gridview_home);
        //国内栏目
        homeGrid.setNumColumns(3);
        homeGrid.setAdapter(new PriceGridAdapter(homeNames));
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectedPosition;
                // With SGE present, tabs are custom, SGE, the abroad tabs, then the other home
                // tabs; without it the SGE slot is gone and homeNames shifts by one too, so
                // abroadLength + position + 1 works either way. Example: abroadLength 4, SGE
                // present, grid position 2 gives tab 7 (0 custom, 1 SGE, 2 to 5 abroad, 6 and 7
                // home).
                int basePosition = abroadLength + position;
                if ("\u4e0a\u6d77\u9ec4\u91d1".equals(homeNames.get(position))) {
                    selectedPosition = 1;
                } else {
                    selectedPosition = basePosition + 1;
                }
                // Flips the drawer as well as the flag; the drawer listener also sets the flag
                // once the animation ends.
                if (!sourceFlag.equals("flag_yb")) {
                    if (drawerOpen) {
                        drawerLayout.closeDrawer(leftDrawer);
                    } else {
                        drawerLayout.openDrawer(leftDrawer);
                    }
                    drawerOpen = !drawerOpen;
                }
                viewPager.setCurrentItem(selectedPosition);
            }
        });
        //国际栏目
        abroadGrid.setNumColumns(3);
        abroadGrid.setAdapter(new PriceGridAdapter(abroadNames));
        abroadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Abroad tabs start at index 2, after the custom tab and the "SGE" tab in slot 1,
                // or at index 1 when there is no "SGE" tab.
                int selectedPosition = position + ("SGE".equals(tabs.get(1).get("_key")) ? 2 : 1);//0 1为相应跳过自选和上海
                if (!sourceFlag.equals("flag_yb")) {
                    if (drawerOpen) {
                        drawerLayout.closeDrawer(leftDrawer);
                    } else {
                        drawerLayout.openDrawer(leftDrawer);
                    }
                    drawerOpen = !drawerOpen;
                }
                viewPager.setCurrentItem(selectedPosition);
            }
        });
    }

    /**
     * Adapter for the drawer grids; it shows one coloured TextView per name.
     */
    class PriceGridAdapter extends BaseAdapter {
        List<String> items;

        public PriceGridAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the click handlers go by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new TextView(context);
                // Each cell is fixed at 90 by 30 dp, converted to pixels for this screen; the
                // padding is given in raw pixels.
                textView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dip2px(context, 90.0F), DensityUtil.dip2px(context, 30.0F)));
                textView.setPadding(8, 8, 8, 8);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(items.get(position));
            // Cells are coloured by row, with three columns per row: positions 0 to 2 use
            // markColors[0], 3 to 5 use markColors[1], and rows from 15 on are painted black.
            int index = position / 3;
            if (index >= 15) {
                textView.setBackgroundColor(Color.parseColor("#000000"));
            } else {
                textView.setBackgroundColor(Color.parseColor(markColors[position / 3]));
            }
            // Only the first row gets the first drawer text colour; every later row gets the
            // second.
            if (position / 3 == 0) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.drawer_text_color01));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.drawer_text_color02));
            }
            return textView;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter reads tabs as the pages are built, so loadTabs or loadYbTabs must already
        // have filled it.
        viewPager.setAdapter(new PriceTabAdapter(this));
        // Keeps every other tab alive beside the current one, so swiping back does not rebuild a
        // list page.
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        slidingTabs.setTitleOffset(ScreenUtil.getScreenWidth(context) / 2);
        slidingTabs.setViewPager(viewPager);
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips a page that is already current, so its title and analytics event are not
                // sent twice.
                if (currentPage != position) {
                    selectPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager opens on tab 1, or on the custom tab when it is the only one. selectPage is
        // called directly so the title and the analytics event are set for that first page as well.
        int firstPage = Math.min(1, tabs.size() - 1);
        slidingTabs.setCurrentItem(firstPage);
        selectPage(firstPage);
        // The drawer is wired last; in "flag_yb" mode setupDrawer does nothing.
        setupDrawer(view);
    }

    /**
     * -1 means no page has been selected yet, so the first onPageSelected always goes through.
     */
    private int currentPage = -1;

    /**
     * Records the page, sets the title through the listener, and logs an event named from the mode
     * prefix plus the tab key; for example key "SGE" in market mode gives "M_MARKET_SGE".
     */
    private void selectPage(int position) {
        currentPage = position;
        newsListener.setTopNewsTitle(tabs.get(position).get("_name"));
        if (sourceFlag.equals("flag_yb")) {
            MobclickAgent.onEvent(getContext(), "M_WEN_" + tabs.get(position).get("_key"));
        } else {
            MobclickAgent.onEvent(getContext(), "M_MARKET_" + tabs.get(position).get("_key"));
        }
    }

    //加载自选栏目
    private String loadCustomSelection() {
        // The loader is closed right after reading, so each call opens and closes its own loader.
        CustomSelectionLoader loader = new CustomSelectionLoader(context, sourceFlag);
        String s = loader.getSelectedCodes();
        loader.close();
        return s;
    }

    /**
     * Static so that PriceListDrawReceiver, which has no fragment instance, can reach the drawer;
     * each setupDrawer call replaces the views.
     */
    private static boolean drawerOpen = false;
    private static DrawerLayout drawerLayout;
    private static ScrollView leftDrawer;

    private void setupDrawer(View currentView) {
        if (!sourceFlag.equals("flag_yb")) {
            leftDrawer = (ScrollView) currentView.findViewById(R.id.left_drawer);
            drawerLayout = (DrawerLayout) currentView.findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerShadow(R.drawable.m121drawer_shadow, Gravity.END);
            // Keeps drawerOpen matched to the real drawer state, including opens and closes made
            // by the user's swipe, and passes it to the host activity.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    drawerOpen = true;
                    newsListener.setDrawOpen(drawerOpen);
                }

                @Override
                public void onDrawerClosed(View view) {
                    drawerOpen = false;
                    newsListener.setDrawOpen(drawerOpen);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }
    }

    /**
     * Each map holds "_key", the market code used for pages and events, and "_name", the tab
     * title.
     */
    private ArrayList<Map<String, String>> tabs;

    /**
     * Builds tabs in a fixed order: custom, the first home entry keyed "SGE", all abroad entries,
     * then the remaining home entries with every SGE entry skipped. Example: home keys A, SGE, B
     * and abroad keys X, Y give CUSTOM, SGE, X, Y, A, B. Missing preference keys read as empty
     * strings.
     */
    public synchronized void loadTabs() {
        tabs = new ArrayList<>();
        abroadNames = new ArrayList<String>();
        homeNames = new ArrayList<String>();
        Map<String, String> inc_tab0 = new HashMap<>();
        inc_tab0.put("_key", "CUSTOM");
        inc_tab0.put("_name", "\u81ea\u9009");
        tabs.add(inc_tab0);
        for (int i = 0; i < homeLength; i++) {
            Map<String, String> inc_tab = new HashMap<>();
            if ("SGE".equals(prefs.getString("home_key_" + i, ""))) {
                inc_tab.put("_key", prefs.getString("home_key_" + i, ""));
                inc_tab.put("_name", prefs.getString("home_name_" + i, ""));
                tabs.add(inc_tab);
                homeNames.add(prefs.getString("home_name_" + i, ""));
                // Stops at the first SGE match, so at most one SGE tab is added here.
                break;
            }
        }
        for (int i = 0; i < abroadLength; i++) {
            Map<String, String> inc_tab = new HashMap<>();
            inc_tab.put("_key", prefs.getString("abroad_key_" + i, ""));
            inc_tab.put("_name", prefs.getString("abroad_name_" + i, ""));
            tabs.add(inc_tab);
            abroadNames.add(prefs.getString("abroad_name_" + i, ""));
        }
        for (int i = 0; i < homeLength; i++) {
            Map<String, String> inc_tab = new HashMap<>();
            if ("SGE".equals(prefs.getString("home_key_" + i, ""))) {
                continue;
            } else {
                inc_tab.put("_key", prefs.getString("home_key_" + i, ""));
                inc_tab.put("_name", prefs.getString("home_name_" + i, ""));
                tabs.add(inc_tab);
                homeNames.add(prefs.getString("home_name_" + i, ""));
            }
        }
    }

    class PriceTabAdapter extends FragmentPagerAdapter {

        public PriceTabAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).get("_name");
        }

        /**
         * A fresh PriceListFragment per position; its arguments tell it whether to list the custom
         * codes or one market.
         */
        @Override
        public Fragment getItem(int position) {
            PriceListFragment f = new PriceListFragment();
            Bundle b = new Bundle();
            b.putString("flag", sourceFlag);
            // Tab 0, or any tab keyed CUSTOM, is passed the saved custom codes and ex "0"; every
            // other tab passes its key as both the selection and ex.
            if (position == 0 || "CUSTOM".equals(tabs.get(position).get("_key"))) { //自选列表
                customSelection = loadCustomSelection();
                b.putString("selected", customSelection);
                b.putString("ex", "0");
                b.putString("controller", "custom");
            } else {//大行情
                b.putString("selected", tabs.get(position).get("_key"));
                b.putString("ex", tabs.get(position).get("_key"));
                b.putString("controller", "list");
            }
            // The page index is also passed so the child knows its slot in the pager.
            b.putInt("position", position);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * Last custom selection read when a custom page was built.
     */
    private String customSelection;

    /**
     * Fixed list of ten tabs for "flag_yb" mode, custom first; it leaves abroadNames and homeNames
     * unset because this mode builds no grids.
     */
    private void loadYbTabs() {
        tabs = new ArrayList<>();
        Map<String, String> inc_tab0 = new HashMap<>();
        inc_tab0.put("_key", "CUSTOM");
        inc_tab0.put("_name", "自选");
        tabs.add(inc_tab0);
        Map<String, String> inc_tab1 = new HashMap<>();
        inc_tab1.put("_key", "NJSCAE");
        inc_tab1.put("_name", "南京");
        tabs.add(inc_tab1);
        Map<String, String> inc_tab2 = new HashMap<>();
        inc_tab2.put("_key", "ZNYPJY");
        inc_tab2.put("_name", "中南");
        tabs.add(inc_tab2);
        Map<String, String> inc_tab3 = new HashMap<>();
        inc_tab3.put("_key", "JINMAJIA");
        inc_tab3.put("_name", "金马甲");
        tabs.add(inc_tab3);
        Map<String, String> inc_tab4 = new HashMap<>();
        inc_tab4.put("_key", "CNSCEE");
        inc_tab4.put("_name", "南方");
        tabs.add(inc_tab4);
        Map<String, String> inc_tab5 = new HashMap<>();
        inc_tab5.put("_key", "JSCAEE");
        inc_tab5.put("_name", "江苏");
        tabs.add(inc_tab5);
        Map<String, String> inc_tab7 = new HashMap<>();
        inc_tab7.put("_key", "WJYBK");
        inc_tab7.put("_name", "福丽特");
        tabs.add(inc_tab7);
        Map<String, String> inc_tab9 = new HashMap<>();
        inc_tab9.put("_key", "HUAXIACAE");
        inc_tab9.put("_name", "华夏");
        tabs.add(inc_tab9);
        Map<String, String> inc_tab10 = new HashMap<>();
        inc_tab10.put("_key", "HBCPRE");
        inc_tab10.put("_name", "华中");
        tabs.add(inc_tab10);
        Map<String, String> inc_tab15 = new HashMap<>();
        inc_tab15.put("_key", "LNDDWJS");
        inc_tab15.put("_name", "辽宁当代");
        tabs.add(inc_tab15);
    }

    @Override
    public void onDestroyView() {
        // Resets the shared mode, so a later instance shows market mode unless sourceFlag is set
        // again before its view is created.
        sourceFlag = "hq";
        super.onDestroyView();
    }

    /**
     * Static receiver that toggles the drawer on the close action in the same way as a grid tap,
     * using the static drawer fields of the last set-up view.
     */
    public static class PriceListDrawReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ralsafen.finance.m121.receiver.close".equals(intent.getAction())) {
                if (!sourceFlag.equals("flag_yb")) {
                    if (drawerOpen) {
                        drawerLayout.closeDrawer(leftDrawer);
                    } else {
                        drawerLayout.openDrawer(leftDrawer);
                    }
                    drawerOpen = !drawerOpen;
                }
            }
        }
    }

}
