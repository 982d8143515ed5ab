package com.ralsafen.finance.m132.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralsafen.finance.m132.service.NewsFlashLiveS;
import com.ralsafen.finance.m132.service.TtsPlayS;

/**
 * 快讯推送与朗读服务的启停，以及快讯通知。
 */
public class NewsLiveUtil {

    static final String CHANNEL = "news_live";
    private static final int NOTIFY_ID = 1322018;

    public static void startAllService(Context context) {
        context.startService(new Intent(context, NewsFlashLiveS.class));
        context.startService(new Intent(context, TtsPlayS.class));
    }

    public static void killAllService(Context context) {
        context.stopService(new Intent(context, NewsFlashLiveS.class));
        context.stopService(new Intent(context, TtsPlayS.class));
    }

    /** 推送来的快讯的通知，新的替换旧的 */
    public static void showNotify(Context context, String text, int playType) {
        manager(context).notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("快讯")
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }

    /** 通知管理器；Android 8 起先建快讯的通知渠道 */
    static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "快讯", NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }
}
