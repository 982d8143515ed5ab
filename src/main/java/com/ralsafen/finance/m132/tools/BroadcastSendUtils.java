/*
 * Builds the app's internal broadcasts for the flash push and read-aloud features; every intent
 * goes out through send.
 */
package com.ralsafen.finance.m132.tools;

import android.content.Context;
import android.content.Intent;

import com.ralsafen.finance.m132.data.NewsLive;

/**
 * 快讯推送与朗读的广播，只发给本应用。
 */
public class BroadcastSendUtils {

    /** 朗读状态广播的 action：屏幕据此更新 */
    public static final String ACTION_TTS_UP = "com.ralsafen.finance.m132.service.tts.up";

    /** 转发一条 UDP 推送：TtsPlayS 读 news_udp_type/news_udp_push_data，NewsFlashLiveR 读 onUDP_push */
    public static void sentBR2UdpData(Context context, String data) {
        send(context, new Intent("com.ralsafen.finance.m132.service.liveudp")
                .putExtra("news_udp_type", 0)
                .putExtra("news_udp_push_data", data)
                .putExtra("onUDP_push", data));
    }

    /**
     * 朗读状态。kind：0 推送来的快讯（come4 处为页签，live 为该快讯），1 朗读进度或失败，2 停止或回到前台后的状态。
     */
    public static void sendBR2TtsUp(Context context, int come4, int kind, int playType, int playState,
                                    int playPosition, String newsId, String error, NewsLive live) {
        // Every extra is set on each call, so receivers go by tts_up_kind to know which ones
        // matter; error and live may be passed as null.
        send(context, new Intent(ACTION_TTS_UP)
                .putExtra("tts_up_come4", come4)
                .putExtra("tts_up_kind", kind)
                .putExtra("tts_up_type", playType)
                .putExtra("tts_up_state", playState)
                .putExtra("tts_up_position", playPosition)
                .putExtra("tts_up_newsid", newsId)
                .putExtra("tts_up_error", error)
                .putExtra("tts_up_live", live));
    }

    /** 视频要占用声音：朗读停止 */
    public static void sound2PauseTTS(Context context) {
        send(context, new Intent("com.ralsafen.finance.m132.service.tts.soundchannel"));
    }

    private static void send(Context context, Intent intent) {
        // setPackage limits delivery to receivers inside this app, so the push text and read-aloud
        // state stay within it.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
