package com.ralsafen.finance.m132.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsafen.finance.m000.util.NewsLiveParser;
import com.ralsafen.finance.m132.data.NewsLive;

/**
 * News 直播推送的接收器
 */
public class NewsFlashLiveR extends BroadcastReceiver {

    @Override
    @SuppressLint("ServiceCast")
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("onUDP_push");
        //强制转换为单条快讯
        NewsLive single = null;
        // Only text that contains both a "{" and a "}" is passed to the parser. Any other text, a
        // ready-made item (news_udp_type 1, no push text), or a parse exception, leaves single as null.
        if (data != null && data.trim().indexOf("{") >= 0 && data.trim().indexOf("}") >= 0) {
            NewsLiveParser nlp = new NewsLiveParser();
            try {
                single = nlp.parse(data.trim());
            } catch (Exception e) {
            }

        }


    }
}
