package com.ralsafen.finance.video.controller;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sharing and play statistics of the video screens.
 */
public class ShareHelper {

    /** Shares the broadcast's link and title through the app's share sheet. */
    public static void share(Context context, String title, String shareUrl, String vc, String vs, String fid, String vid) {
        com.ralsafen.finance.share.ShareHelper.share(context, shareUrl, title);
    }

    /** Counts one play as the Umeng event category, with its action, label and value. */
    public static void record(Context context, String category, String action, String label, String value) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("label", label);
        map.put("value", value);
        MobclickAgent.onEvent(context, category, map);
    }
}
