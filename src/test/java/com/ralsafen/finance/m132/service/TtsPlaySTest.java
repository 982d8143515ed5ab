/*
 * Exercises TtsPlayS on its own, driving it only through broadcasts. Play intents give it parallel
 * lists of texts and ids, and background and notify intents act as leaving the screen and tapping
 * notification buttons. ACTION_TTS_UP broadcasts report back which item is playing and in what
 * state. Broadcasts are handled only when a test idles the main looper, so intents sent back to
 * back are processed in order in one idle. The last test feeds raw flash JSON through
 * BroadcastSendUtils.sentBR2UdpData under different slide positions to see what the tab filter
 * passes.
 */
package com.ralsafen.finance.m132.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import com.ralsafen.finance.m132.data.NewsLive;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TtsPlaySTest {
    /**
     * Prefix of the reader's control actions; play, background and notify are appended to it.
     */
    private static final String TTS = "com.ralsafen.finance.m132.service.tts.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every ACTION_TTS_UP intent received in this test, in arrival order and of every kind.
     */
    private final List<Intent> ups = new ArrayList<>();

    @Before
    public void startReader() {
        // The service is created before the receiver is registered, once per test.
        Robolectric.buildService(TtsPlayS.class).create();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ups.add(intent);
            }
        }, new IntentFilter(BroadcastSendUtils.ACTION_TTS_UP));
    }

    /** A news list (type 2) from launch source 20, read from its start. */
    private void playList() {
        app.sendBroadcast(new Intent(TTS + "play").putExtra("tts_play_state", 1).putExtra("tts_play_type", 2)
                .putExtra("tts_play_come4", 20).putExtra("tts_play_position", 0)
                .putStringArrayListExtra("tts_play_array_speaking", new ArrayList<>(Arrays.asList("一", "二", "三")))
                .putStringArrayListExtra("tts_play_array_newsid", new ArrayList<>(Arrays.asList("1", "2", "3"))));
    }

    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * Collects one extra, as text, from the up-broadcasts of one tts_up_kind. Intents with no kind
     * read as -1 and never match. String.valueOf turns an int extra such as -1 into "-1" and a
     * missing extra into "null".
     */
    private List<String> ups(String extra, int kind) {
        List<String> out = new ArrayList<>();
        for (Intent up : ups) {
            if (up.getIntExtra("tts_up_kind", -1) == kind) {
                out.add(String.valueOf(up.getExtras().get(extra)));
            }
        }
        return out;
    }

    /**
     * Returns null once the reader has removed its notification, which stopEndsTheSession relies
     * on.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1322017);
    }

    @Test
    public void playReadsEachItemInOrderAndBroadcastsState() {
        playList();
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("一", "二", "三"), spoken());
        // Kind 1 reports progress: one broadcast per item carrying its id and state 1, then a
        // closing one with id and state both -1 after the last item.
        assertEquals(Arrays.asList("1", "2", "3", "-1"), ups("tts_up_newsid", 1));
        assertEquals(Arrays.asList("1", "1", "1", "-1"), ups("tts_up_state", 1));
    }

    @Test
    public void pauseThenResumeFromTheNotificationGoesOnWhereItWas() throws Exception {
        playList();
        app.sendBroadcast(new Intent(TTS + "background"));
        // Button 1 arrives in the same idle as play and background, so reading pauses after the
        // first item has been spoken.
        app.sendBroadcast(new Intent(TTS + "notify").putExtra("notifyButton", 1));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("一"), spoken());

        Notification.Action play = notification().actions[0];
        assertEquals("播放", play.title);
        // Resuming restarts the paused item from its beginning, which is why 一 is spoken twice
        // before 二 and 三.
        play.actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("一", "一", "二", "三"), spoken());
    }

    @Test
    public void playOnTheNotificationAfterTheListEndedInTheBackgroundPlaysNothing() throws Exception {
        playList();
        app.sendBroadcast(new Intent(TTS + "background"));
        shadowOf(getMainLooper()).idle();
        // The whole list has already been read, so the play action has nothing left to read.
        notification().actions[0].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("一", "二", "三"), spoken());
    }

    @Test
    public void playTappedAfterOpenKeepsReading() {
        playList();
        app.sendBroadcast(new Intent(TTS + "background"));
        app.sendBroadcast(new Intent(TTS + "notify").putExtra("notifyButton", 4));
        // After button 4, button 1 no longer interrupts the list, and all three items are still
        // read once each.
        app.sendBroadcast(new Intent(TTS + "notify").putExtra("notifyButton", 1));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("一", "二", "三"), spoken());
    }

    @Test
    public void stopEndsTheSession() {
        playList();
        app.sendBroadcast(new Intent(TTS + "background"));
        // Button 3 ends the session: the engine shuts down, the notification is removed, and the
        // launch source resets to -1. A single kind-2 broadcast reports source 20 with state -1.
        app.sendBroadcast(new Intent(TTS + "notify").putExtra("notifyButton", 3));
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("一"), spoken());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertNull(notification());
        assertEquals(-1, TtsPlayS.getComeFrom());
        assertEquals(Arrays.asList("20"), ups("tts_up_come4", 2));
        assertEquals(Arrays.asList("-1"), ups("tts_up_state", 2));
    }

    @Test
    public void pushesPassTheTabFilter() {
        // Template for a pushed flash; the newsid, importance level and keyword are filled in per
        // case.
        String flash = "{\"newsid\":\"%s\",\"newstitle\":\"t\",\"publishtime\":\"1718190000\",\"actiontype\":\"1\","
                + "\"importantlevel\":%d,\"keyword\":\"%s\"}";
        // At slide position 1 only a, at level 3, passes. b at level 2 and the malformed JSON are
        // dropped without any up-broadcast.
        TtsPlayS.setSlidePostion(1);
        BroadcastSendUtils.sentBR2UdpData(app, String.format(flash, "a", 3, "黄金"));
        BroadcastSendUtils.sentBR2UdpData(app, String.format(flash, "b", 2, "黄金"));
        BroadcastSendUtils.sentBR2UdpData(app, "{\"newsid\": oops}");
        shadowOf(getMainLooper()).idle();
        // At position 2 the keyword decides: 现货黄金 passes, but 原油 and an empty keyword do not, even
        // though all three are at level 1.
        TtsPlayS.setSlidePostion(2);
        BroadcastSendUtils.sentBR2UdpData(app, String.format(flash, "c", 1, "现货黄金"));
        BroadcastSendUtils.sentBR2UdpData(app, String.format(flash, "d", 1, "原油"));
        BroadcastSendUtils.sentBR2UdpData(app, String.format(flash, "e", 1, ""));
        shadowOf(getMainLooper()).idle();

        List<String> passed = new ArrayList<>();
        for (Intent up : ups) {
            // Every up-broadcast here must carry a NewsLive; a missing one would fail the test
            // with a null dereference.
            passed.add(((NewsLive) up.getSerializableExtra("tts_up_live")).getNewsid());
        }
        assertEquals(Arrays.asList("a", "c"), passed);
    }
}
