package com.ralsafen.finance.m000.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.m000.ui.WebViewA;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m122.ui.PriceInfoDrawA;
import com.ralsafen.finance.m131.ui.NewsDetailA;
import com.ralsafen.finance.m138.ui.NewsFeatureA;
import com.ralsafen.finance.quote.tools.MarketNameLookup;
import com.ralsafen.finance.trading.core.PriceListStore;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the app's screens and outside pages.
 */
public class Navigator {

    public static void toActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    /** Starts target with the bundle as its extras. */
    public static void openWithExtras(Activity activity, Bundle extras, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /** Counts the Umeng event, then opens the module's screen. */
    public static void openModule(Context context, String eventKey, Class<?> target) {
        MobclickAgent.onEvent(context, eventKey);
        start(context, new Intent(context, target));
    }

    /** Opens the url in the outside browser. */
    public static void toBrowser(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the url in the app's own web page, under title. */
    public static void toWebView(Context context, String title, String url) {
        start(context, new Intent(context, WebViewA.class).putExtra("title", title).putExtra("url", url));
    }

    /** Opens this app's page in the app market; with chooser the user picks the market. */
    public static void openMarket(Context context, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            start(context, chooser ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            MyApplication.setToast("未找到应用市场");
        }
    }

    /** Opens the quote detail screen of the instrument code, from the quote held for it when there is one. */
    public static void showQuote(Context context, String exCode) {
        for (PriceData data : PriceListStore.getInstance().getPriceList()) {
            if (exCode.equals(data.getPriceExCodeT())) {
                showQuote(context, data, "hq");
                return;
            }
        }
        start(context, new Intent(context, PriceInfoDrawA.class).putExtra("code", exCode));
    }

    /** Opens the quote detail screen of the quote, with its market, prices and draw settings as extras. */
    public static void showQuote(Context context, PriceData data, String flag) {
        Intent intent = new Intent(context, PriceInfoDrawA.class);
        intent.putExtra("flag", flag);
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
        start(context, intent);
    }

    /** Opens the news detail of nid (nc its channel, channel the list's, which the detail does not need). */
    public static void openNews(Context context, String nid, String title, String publish, String picture, String nc, String channel) {
        start(context, new Intent(context, NewsDetailA.class).putExtra("nid", nid).putExtra("title", title)
                .putExtra("publish", publish).putExtra("picture", picture).putExtra("nc", nc));
    }

    /** Opens the news list of the feature nc under its title. */
    public static void openFeature(Context context, String nc, String title) {
        start(context, new Intent(context, NewsFeatureA.class).putExtra("nc", nc).putExtra("title", title));
    }

    /** True when this app declares the activity of that class name. */
    public static boolean isActivityAvailable(Context context, String className) {
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), className));
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
