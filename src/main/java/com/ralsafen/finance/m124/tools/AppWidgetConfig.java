/*
 * Fetches fresh quotes for the user's selected codes in the background. When the fetch returns, it
 * stores the reply as the widget cache and broadcasts a widget update to every placed widget.
 * update saves the context for the task, updateData builds the signed request, and
 * UpdateConfigTask runs it off the main thread and writes the result back.
 */
package com.ralsafen.finance.m124.tools;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.data.HQ_NET;
import com.ralsafen.finance.m124.receiver.AppWidgetCustomProvider;
import com.ralsafen.finance.quote.tools.NetClient;
import com.ralsafen.finance.m123.db.CustomSelectionLoader;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

/**
 * 获取小部件数据
 */

public class AppWidgetConfig {
    /**
     * The same selection key the provider uses when it reads the selected codes.
     */
    private String flag = "hq";
    private Context context;

    public AppWidgetConfig() {

    }

    /**
     * Fetches only inside this app (by its package name). Otherwise it does nothing and the cache
     * is left unchanged.
     */
    public void update(Context context) {
        this.context = context;
        if (isHTApp()) {
            // THREAD_POOL_EXECUTOR lets fetches run in parallel, so two quick syncs can overlap,
            // and the one that finishes last sets the cache.
            new UpdateConfigTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
        }
    }


    private boolean isHTApp() {
        return "com.ralsafen.finance".equals(context.getPackageName());
    }


    /**
     * Runs on the worker thread. The request is signed with a key over the selected codes followed
     * by the server time. Each '|' separator in the codes is URL-encoded as %7C before sending.
     */
    private String updateData() {
        CustomSelectionLoader loader = new CustomSelectionLoader(context, flag);
        String selected = loader.getSelectedCodes();
        loader.close();
        String domain = HQ_NET.getDomain(flag);
        String time = SignHelper.getServerTime(context);
        String url = HQ_NET.getUrlMarketCustom(domain, selected, time, HQ_NET.getKey(selected + time));
        return NetClient.request(url.replace("|", "%7C"));
    }


    public class UpdateConfigTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception is printed and becomes a null result, which onPostExecute treats as a
            // failed fetch.
            String updateDataStr = null;
            try {
                updateDataStr = updateData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return updateDataStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. It stores what the fetch returned; after a failure (null)
            // the quotes stored before are kept.
            if (result != null) {
                SettingsPrefs.setSpAppWidgetStr(context,result);
            }
            // The widgets are redrawn from what is stored.
            Intent redraw = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AppWidgetCustomProvider.class);
            // The update broadcast reaches the provider's onUpdate with every id currently placed,
            // and onUpdate rereads the cache.
            redraw.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, AppWidgetCustomProvider.class)));
            context.sendBroadcast(redraw);


        }

    }
}
