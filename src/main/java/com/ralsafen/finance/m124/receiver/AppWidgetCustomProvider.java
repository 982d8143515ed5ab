/*
 * Runs the home-screen quote widget. It caches the stored quote JSON as a static list of rows, and
 * it builds each widget's RemoteViews with a list backed by WidgetService. It also answers its own
 * broadcasts. A sync broadcast, from the refresh button or the repeating alarm, asks
 * AppWidgetConfig to fetch quotes, rereads the cache and redraws each widget id kept in settings.
 * A row click opens the price detail screen, and an icon click opens the app. Live widget ids are
 * kept in settings as a string of ",id," pieces: onUpdate adds to it and onDeleted removes from
 * it.
 */
package com.ralsafen.finance.m124.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.quote.tools.MarketNameLookup;
import com.ralsafen.finance.quote.tools.PriceParser;
import com.ralsafen.finance.m123.db.CustomSelectionLoader;
import com.ralsafen.finance.m124.services.WidgetService;
import com.ralsafen.finance.m124.tools.AppWidgetConfig;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

import java.util.ArrayList;
import java.util.Calendar;

public class AppWidgetCustomProvider extends AppWidgetProvider {
    private static final String SYNC_CLICKED = "com.ralsafen.finance.automaticWidgetSyncButtonClick";
    public static final String TO_HQ_DETAIL = "com.ralsafen.finance.m121.widget.to_detail";
    private static final String OPEN_APP = "com.ralsafen.finance.m121.widget.open_app";
    /**
     * Shared by every provider instance in the process. Each parse of non-empty JSON replaces it
     * with a new list. Empty JSON empties it in place. getList hands it out.
     */
    private static ArrayList<PriceData> listData;
    public static final String FLAG = "hq";

    public AppWidgetCustomProvider() {
    }

    /**
     * Rebuilds listData from the JSON cached in settings. When the parsed row count equals the
     * number of comma-separated selected codes, each row's market code is overwritten, in order,
     * with the part of the matching code before its first '|'. For selected codes "A|x,B|y" and
     * two parsed rows, the rows get "A" and "B". With any other count the parsed market codes are
     * kept. Each selected code must contain '|' for this step to work.
     */
    private synchronized void getListData(Context context) {
        String json = SettingsPrefs.getSpAppWidgetStr(context);

        if (!"".equals(json)) {
            listData = (ArrayList<PriceData>) PriceParser.parsePriceList(context, json, false);

            CustomSelectionLoader loader = new CustomSelectionLoader(context, FLAG);
            String selected = loader.getSelectedCodes();
            String[] selects = selected.split(",");
            if (listData.size() == selects.length) {
                for (int i = 0; i < selects.length; i++) {
                    listData.get(i).setPrice_excode(selects[i].substring(0, selects[i].indexOf("|")));
                }
            }

            loader.close();
        } else {
            if (listData == null) {
                listData = new ArrayList<>();
            } else {
                listData.clear();
            }
        }
    }

    public static ArrayList<PriceData> getList() {
        return listData;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        getListData(context);

        // Each id is wrapped as ",id," and appended only if that exact piece is not already
        // stored, so stored ",3," with ids 3 and 5 becomes ",3,,5,". The surrounding commas stop
        // id 1 from matching inside ",11,".
        final int N = appWidgetIds.length;
        String appWidgetIdsStr = SettingsPrefs.getAppWidgetIds(context);
        for (int i = 0; i < N; i++) {
            updateWidgetListView(context, appWidgetIds[i]);

            String tempAppWidgetIds = "," + appWidgetIds[i] + ",";

            if (!appWidgetIdsStr.contains(tempAppWidgetIds)) {
                appWidgetIdsStr += tempAppWidgetIds;
            }

        }
        SettingsPrefs.setAppWidgetIds(context, appWidgetIdsStr);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }


    /**
     * Builds the complete views for one widget, resets the sync alarm from the refresh setting,
     * and applies the views through updateWidget. The views it returns are the ones already
     * applied.
     */
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {


        //设置 RemoteViews Service
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(),
                R.layout.m124app_widget_custom_provide);

        Intent intentService = new Intent(context, WidgetService.class);
        // Putting the intent's own URI into its data makes the service intent differ per widget
        // id, because intents that differ only in extras compare equal. Each widget therefore gets
        // its own list factory.
        intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        //设置适配器
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        remoteView.setRemoteAdapter(R.id.listViewWidget, intentService);

        Calendar calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String time = SettingsPrefs.getAppWidgetRefresh(context);
        // Any setting other than "refresh_non_auto" must be a whole number of seconds, because it
        // is parsed with Integer.parseInt below.
        final boolean autoRefresh = !time.equals("refresh_non_auto");
        if (autoRefresh) {
            // Every widget's sync PendingIntent uses request code 0 and an intent that differs
            // only by its id extra, so they are all the same PendingIntent. This cancel therefore
            // drops any earlier repeating sync alarm before a new one is set.
            alarmManager.cancel(getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
            int seconds = Integer.parseInt(SettingsPrefs.getAppWidgetRefresh(context));
            remoteView.setTextViewText(R.id.tv_refresh, seconds + "秒自动刷新");
            // With 60 seconds the first sync fires 60000 ms from now and then repeats every 60000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + seconds * 1000, seconds * 1000, getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));

        } else {
            alarmManager.cancel(getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
            remoteView.setTextViewText(R.id.tv_refresh, "手动刷新");
        }


        //设置button点击
        remoteView.setOnClickPendingIntent(R.id.btn_refresh,
                getPendingSelfIntent(context, appWidgetId, SYNC_CLICKED));
        //设置整个图标点击
        remoteView.setOnClickPendingIntent(R.id.img,
                getPendingOpenIntent(context, OPEN_APP));
        //设置刷新时间
        remoteView.setTextViewText(R.id.widget_update_time, getTime(context));

        //以下为Listview点击Item触发事件

        remoteView.setEmptyView(R.id.listViewWidget, R.id.empty_view);
        // Row clicks share one broadcast template. Each row's fill-in intent adds a "position"
        // extra, and onReceive uses it to index listData. FLAG_UPDATE_CURRENT keeps this single
        // request-code-0 PendingIntent up to date.
        Intent toDetail = new Intent(context, AppWidgetCustomProvider.class);
        toDetail.setAction(TO_HQ_DETAIL);
        toDetail.setData(Uri.parse(toDetail.toUri(Intent.URI_INTENT_SCHEME)));

        PendingIntent toHQDetailPendingIntent = PendingIntent.getBroadcast(context, 0,
                toDetail, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setPendingIntentTemplate(R.id.listViewWidget, toHQDetailPendingIntent);


        updateWidget(context, appWidgetId, remoteView);

        return remoteView;
    }

    /**
     * Applies the views, then reports that the list data changed, so the list factory reloads its
     * rows from the current cache.
     */
    public void updateWidget(Context context, int appWidgetId, RemoteViews widgetView) {
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, widgetView);
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewWidget);
    }

    /**
     * super.onReceive sends the system widget broadcasts to onUpdate and onDeleted. The three
     * custom actions are then matched by action string.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //这里判断是否为我们的事件，做我们的逻辑
        super.onReceive(context, intent);
        // config.update only starts an asynchronous fetch: the widgets show the cached JSON now and are
        // redrawn once the fetch has stored the fresh quotes.
        if (SYNC_CLICKED.equals(intent.getAction())) {
            AppWidgetConfig config = new AppWidgetConfig();

            config.update(context);
            getListData(context);

            //已保存的小部件 id 形如 ",1,,2,"
            String[] ids = SettingsPrefs.getAppWidgetIds(context).split(",,");


            // Pieces left by splitting on ",," still carry commas at their ends, and replace
            // strips them before parsing. A piece that fails to parse, or whose redraw throws, is
            // skipped by the empty catch.
            for (int i = 1; i < ids.length; i++) {

                try {
                    updateWidgetListView(context, Integer.valueOf(ids[i].replace(",", "")));
                } catch (Exception e) {

                }
            }
        }

        if (TO_HQ_DETAIL.equals(intent.getAction())) {
            // -1 marks a broadcast without a position, and it is ignored. A position beyond the
            // cached rows, or a null cache, shows a toast asking the user to refresh.
            int position = intent.getIntExtra("position", -1);
            if (position > -1) {
                if (listData != null && listData.size() > position) {
                    SettingsPrefs.setSpAppWidgetClick(context, true);
                    toHQDetailsIntent(context, listData.get(position));
                } else {
                    MyApplication.setToast("请先刷新当前数据");
                }
            }
        }

        if (OPEN_APP.equals(intent.getAction())) {
            SettingsPrefs.setSpAppWidgetClick(context, true);
            // Prefers this app's main activity by explicit class. Otherwise it falls back to the
            // app's launch intent. If neither exists, nothing starts.
            if (Navigator.isActivityAvailable(context, "com.ralsafen.finance.m100.ui.MainA")) {
                intent = new Intent();
                intent.setClassName("com.ralsafen.finance", "com.ralsafen.finance.m100.ui.MainA");
                // NEW_TASK is required to start an activity from a receiver's context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.ralsafen.finance");
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removes the ",id," piece of each deleted id, so stored ",3,,5," with 3 deleted leaves
        // ",5,". An id that was never stored leaves the string unchanged.
        String temp = SettingsPrefs.getAppWidgetIds(context);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            temp = temp.replace("," + appWidgetIds[i] + ",", "");
        }

        SettingsPrefs.setAppWidgetIds(context, temp);

    }


    /**
     * 自定义 Intent
     */
    protected PendingIntent getPendingSelfIntent(Context context, int appWidgetId, String action) {
        // Explicit broadcast back to this provider class. With flags 0, a later call with an equal
        // intent returns the existing PendingIntent, which keeps the extras it was first created
        // with.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 自定义 Intent
     */
    protected PendingIntent getPendingOpenIntent(Context context, String action) {
        // Like the sync intent but without a widget id. It is used for the icon click, and its
        // different action makes it a separate PendingIntent.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    //行情列表点击
    protected void toHQDetailsIntent(Context context, PriceData data) {
        // Packs the clicked row's quote fields into extras. The market code goes into both
        // "selected" and "ex", and its display name is looked up from it. NEW_TASK with CLEAR_TASK
        // opens the detail screen in a fresh task. Any exception is swallowed, so a failed launch
        // does nothing.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.ralsafen.finance", "com.ralsafen.finance.m122.ui.PriceInfoDrawA");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
            );
            intent.putExtra("come4", "notification");
            intent.putExtra("flag", "hq");


            intent.putExtra("code", data.getPrice_code());
            intent.putExtra("name", data.getPrice_name());
            intent.putExtra("selected", data.getPrice_excode());
            intent.putExtra("ex", data.getPrice_excode());
            intent.putExtra("ex_name", MarketNameLookup.getMarketName(context, data.getPrice_excode()));
            intent.putExtra("decimal", data.getPrice_Decimal());
            intent.putExtra("last", data.getPrice_last());
            intent.putExtra("open", data.getPrice_open());
            intent.putExtra("high", data.getPrice_high());
            intent.putExtra("low", data.getPrice_low());
            intent.putExtra("lastclose", data.getPrice_lastclose());
            intent.putExtra("updown", data.getPrice_updown());
            intent.putExtra("updownrate", data.getPrice_updownrate());
            intent.putExtra("time", data.getPrice_quotetime());
            intent.putExtra("p_start", data.getP_start());
            intent.putExtra("p_middle", data.getP_middle());
            intent.putExtra("p_end", data.getP_end());
            intent.putExtra("p_draw", data.getP_draw());
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the server time formatted as "MM/dd HH:mm:ss" only when cached rows exist. With no
     * rows, or a null list before the first load, the update-time label is set to an empty string.
     */
    private String getTime(Context context) {
        String temp = "";
        if (AppWidgetCustomProvider.getList() != null) {
            if (AppWidgetCustomProvider.getList().size() > 0) {
                temp = SignHelper.formatDate(SignHelper.getServerTime(context), "MM/dd HH:mm:ss");
            }
        }
        return temp;
    }


}
