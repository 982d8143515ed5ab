/*
 * Starts and stops the flash push service and the read-aloud service together, and posts the flash
 * notification. Both this notification and the read-aloud one get their manager from manager(),
 * which makes sure the silent and sounding channels exist before anything is posted.
 */
package com.ralsafen.finance.m132.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralsafen.finance.m132.service.NewsFlashLiveS;
import com.ralsafen.finance.m132.service.TtsPlayS;
import com.ralsafen.finance.prefs.util.SettingsPrefs;

/**
 * 快讯推送与朗读服务的启停，以及快讯通知。
 */
public class NewsLiveUtil {

    /**
     * Silent channel, package-visible so the read-aloud notification can share it.
     */
    static final String CHANNEL = "news_live";
    private static final String SOUND_CHANNEL = "news_live_sound";
    private static final int NOTIFY_ID = 1322018;

    public static void startAllService(Context context) {
        context.startService(new Intent(context, NewsFlashLiveS.class));
        context.startService(new Intent(context, TtsPlayS.class));
    }

    public static void killAllService(Context context) {
        context.stopService(new Intent(context, NewsFlashLiveS.class));
        context.stopService(new Intent(context, TtsPlayS.class));
    }

    /** 推送来的快讯的通知，新的替换旧的；推送通知关闭时不显示，快讯提示音为系统提示音时有声（静音时用无声的渠道） */
    public static void showNotify(Context context, String text, int playType) {
        if (!SettingsPrefs.getNotifySwitch(context)) {
            return;
        }
        // Only setting 0 sounds; any other value posts on the silent channel without the default
        // sound.
        boolean sound = SettingsPrefs.getLiveNotifySounds(context) == 0;
        // From Android 8 the channel decides the sound; setDefaults covers earlier versions, where
        // channels do not exist.
        manager(context).notify(NOTIFY_ID, new NotificationCompat.Builder(context, sound ? SOUND_CHANNEL : CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("快讯")
                .setContentText(text)
                .setDefaults(sound ? Notification.DEFAULT_SOUND : 0)
                .setAutoCancel(true)
                .build());
    }

    /** 通知管理器；Android 8 起先建快讯的通知渠道（无声的与有提示音的） */
    static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the user's settings for it, so
            // repeating this on every call does no harm.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "快讯", NotificationManager.IMPORTANCE_LOW));
            nm.createNotificationChannel(new NotificationChannel(SOUND_CHANNEL, "快讯提示音", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }
}
