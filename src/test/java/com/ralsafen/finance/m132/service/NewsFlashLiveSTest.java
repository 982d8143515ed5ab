/*
 * Follows a pushed flash from start to end. NewsFlashLiveS picks up items from the server data,
 * TtsPlayS reads each aloud and rebroadcasts it on ACTION_TTS_UP, and a notification is posted on
 * its channel. The receiver registered first collects the newsid of every rebroadcast, so the test
 * can count the six stored items and then the one it adds to StandInServer's data. stop() destroys
 * the push service after the test.
 */
package com.ralsafen.finance.m132.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import com.google.gson.JsonParser;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFlashLiveSTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList lets waitFor's condition iterate over the ids while the receiver may
     * be appending to them.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ServiceController<NewsFlashLiveS> push;

    /**
     * push is only assigned inside a test, so every test here must create the service.
     */
    @After
    public void stop() {
        push.destroy();
    }

    @Test
    public void pushedFlashReachesTheReaderAndTheScreens() {
        // what the reader hands on to the flash screens
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NewsLive live = (NewsLive) intent.getSerializableExtra("tts_up_live");
                // Broadcasts without a NewsLive extra are ignored rather than counted.
                if (live != null) received.add(live.getNewsid());
            }
        }, new IntentFilter(BroadcastSendUtils.ACTION_TTS_UP));
        // Slide position 0 is chosen so that the importance-2 push with keyword 数据 is not dropped
        // by the reader's tab filter.
        TtsPlayS.setSlidePostion(0);
        Robolectric.buildService(TtsPlayS.class).create();
        // the flash list read aloud (type 1) from launch source 1: pushes are read as they come
        app.sendBroadcast(new Intent("com.ralsafen.finance.m132.service.tts.play").putExtra("tts_play_state", 1)
                .putExtra("tts_play_type", 1).putExtra("tts_play_come4", 1));
        push = Robolectric.buildService(NewsFlashLiveS.class).create();
        // All six items already in the store arrive before the test adds its push.
        waitFor(() -> received.size() == 6);

        // Locking the store object while adding means any reader that synchronizes on the same
        // object never sees a half-done change.
        synchronized (StandInServer.data()) {
            StandInServer.data().list("flash", "flashes").add(JsonParser.parseString("{\"newsid\":\"3007\","
                    + "\"newstitle\":\"美国初请失业金人数低于预期\",\"publishtime\":\"1718193600\",\"actiontype\":\"1\","
                    + "\"importantlevel\":2,\"keyword\":\"数据\"}"));
        }
        // The spoken line is the publish time formatted by SignHelper.formatTime, one space, then
        // the title.
        String said = SignHelper.formatTime("1718193600") + " 美国初请失业金人数低于预期";
        waitFor(() -> received.contains("3007") && spoken().contains(said));
        // its notification with the system tone, the chosen 快讯提示音
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The flash notification must sit on a channel whose importance is the default level.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(shadowOf(nm).getNotification(1322018).getChannelId()).getImportance());
    }

    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }
}
