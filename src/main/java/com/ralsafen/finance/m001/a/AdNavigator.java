package com.ralsafen.finance.m001.a;

import android.content.Context;

import com.ralsafen.finance.m000.util.Navigator;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens an ad: counts the click under the shared and the ad's own event, then shows its link in
 * the app's web page.
 */
public class AdNavigator {

    public static void openAd(Context context, String key, String title, String url) {
        MobclickAgent.onEvent(context, "ADVERT_LAUNCH");
        MobclickAgent.onEvent(context, key);
        Navigator.toWebView(context, title, url);
    }
}
