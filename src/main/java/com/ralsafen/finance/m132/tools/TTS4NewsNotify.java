/*
 * Posts and refreshes the read-aloud notification on the silent flash channel; upNotifyView
 * rebuilds it from the given text and isPlaying, so callers set isPlaying and call it again to
 * swap the play and pause button.
 */
package com.ralsafen.finance.m132.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * 后台朗读时的通知（id 1322017）：显示正在读的文字，按钮 播放/暂停、下一条、停止、打开 各发一个
 * tts.notify 广播（notifyButton 为 1、2、3、4），由 TtsPlayS 处理。
 */
public class TTS4NewsNotify {

    public NotificationManager nm;
    public boolean isPlaying;
    private final Context context;

    public TTS4NewsNotify(Context context, int playType, String text) {
        this.context = context;
        nm = NewsLiveUtil.manager(context);
        // playType -1 means nothing is playing; any other value starts in the playing state.
        isPlaying = playType != -1;
        upNotifyView(text);
    }

    public void upNotifyView(String text) {
        // Ongoing while playing, so it cannot be swiped away; once paused it can be dismissed.
        nm.notify(1322017, new NotificationCompat.Builder(context, NewsLiveUtil.CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_silent_mode_off)
                .setContentTitle("快讯朗读")
                .setContentText(text)
                .setOngoing(isPlaying)
                .addAction(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        isPlaying ? "暂停" : "播放", button(1))
                .addAction(android.R.drawable.ic_media_next, "下一条", button(2))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "停止", button(3))
                .addAction(android.R.drawable.ic_menu_view, "打开", button(4))
                .build());
    }

    private PendingIntent button(int which) {
        Intent intent = new Intent("com.ralsafen.finance.m132.service.tts.notify")
                .setPackage(context.getPackageName()).putExtra("notifyButton", which);
        // Using which as the request code keeps the four PendingIntents apart; with one code they
        // would share one intent and all carry the last button's extra.
        return PendingIntent.getBroadcast(context, which, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
