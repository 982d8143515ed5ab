/*
 * Runs the flash list screen NewsFlashLiveA with TtsPlayS and, in one test, NewsFlashLiveS, all
 * against the server rule. open() creates the reader service before the activity and waits until
 * the six stored flashes are shown, so every test starts from that list. A row counts as marked
 * while its text is drawn in primary2. step() runs the main looper one task at a time so that each
 * change of marked row is recorded in order. The tests cover pushes landing on top, keyword tabs,
 * reading from a row, waiting for pushes, switching voice, and the notification shown when the
 * screen is left.
 */
package com.ralsafen.finance.m132.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m132.service.NewsFlashLiveS;
import com.ralsafen.finance.m132.service.TtsPlayS;
import com.ralsafen.finance.m132.tools.BroadcastSendUtils;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsFlashLiveATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NewsFlashLiveA> controller;
    private ServiceController<NewsFlashLiveS> push;

    @Before
    public void open() {
        Robolectric.buildService(TtsPlayS.class).create();
        controller = Robolectric.buildActivity(NewsFlashLiveA.class).setup();
        waitFor(() -> texts().size() == 6);
    }

    @After
    public void close() {
        // Only the first test creates the push service; the others leave push null.
        if (push != null) {
            push.destroy();
        }
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.m132list);
    }

    /**
     * Reads the text of every laid-out row. The h1200dp height keeps all rows laid out, so this is
     * the whole list.
     */
    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            out.add(((TextView) list().getChildAt(i).findViewById(R.id.m132text)).getText().toString());
        }
        return out;
    }

    /** The text of the row shown as being read, null when none. */
    private String marked() {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView text = list().getChildAt(i).findViewById(R.id.m132text);
            // The text colour is the only sign the test uses to tell which row is being read.
            if (text.getCurrentTextColor() == app.getResources().getColor(R.color.primary2)) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private String button() {
        return ((TextView) controller.get().findViewById(R.id.m132play)).getText().toString();
    }

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static String flash(String id, String title) {
        return "{\"newsid\":\"" + id + "\",\"newstitle\":\"" + title + "\",\"publishtime\":\"1718193600\","
                + "\"actiontype\":\"1\",\"importantlevel\":1,\"keyword\":\"黄金\"}";
    }

    @Test
    public void flashesFromTheServerPushesOnTopAndKeywordTabs() {
        assertEquals("美联储宣布维持联邦基金利率在5.25%-5.50%不变", texts().get(0));
        assertEquals("中国央行今日开展20亿元7天期逆回购操作", texts().get(5));
        push = Robolectric.buildService(NewsFlashLiveS.class).create();
        // Appends the new flash, then swaps it down one place per step until it sits at index 0.
        // The inner set returns the old element at i-1, which the outer set writes into i. With
        // seven items, i runs from 6 down to 1.
        synchronized (StandInServer.data()) {
            JsonArray flashes = StandInServer.data().list("flash", "flashes");
            flashes.add(JsonParser.parseString(flash("3007", "金价突破2350")));
            for (int i = flashes.size() - 1; i > 0; i--) {
                flashes.set(i, flashes.set(i - 1, flashes.get(i)));
            }
        }
        waitFor(() -> texts().get(0).equals("金价突破2350"));
        // The push adds a seventh row rather than replacing one.
        assertEquals(7, texts().size());

        TabLayout tabs = controller.get().findViewById(R.id.m132tabs);
        // Tab index 2 narrows the list to two rows, with the push first. The screen hands that
        // index to TtsPlayS as the slide position.
        tabs.getTabAt(2).select();
        waitFor(() -> texts().size() == 2);
        assertEquals(Arrays.asList("金价突破2350", "现货黄金日内上涨1%，报2340美元/盎司"), texts());
        assertEquals(2, TtsPlayS.getSlidePostion());
    }

    /** Runs the main looper one task at a time until done holds, noting each change of the marked row. */
    private List<String> step(BooleanSupplier done) {
        // The record starts with null because no row is marked before the first task runs.
        List<String> marks = new ArrayList<>(Collections.singletonList(null));
        while (!done.getAsBoolean()) {
            // Checking for pending work before each step makes the test fail, instead of looping
            // forever, when done never holds and nothing is left to run.
            assertFalse(shadowOf(getMainLooper()).isIdle());
            shadowOf(getMainLooper()).runOneTask();
            if (!Objects.equals(marked(), marks.get(marks.size() - 1))) {
                marks.add(marked());
            }
        }
        return marks;
    }

    @Test
    public void playFromARowReadsOnInOrderAndMarksEachRow() {
        // The expected speech for rows 3 to 5 is each row's formatted publish time, a space, and
        // its title. The times listed here are in row order.
        List<String> titles = texts().subList(3, 6), said = new ArrayList<>();
        for (String t : Arrays.asList("1718179200", "1718175600", "1718172000")) {
            said.add(SignHelper.formatTime(t) + " " + titles.get(said.size()));
        }
        // Clicking the fourth row reads it and every row after it, marking each in turn and
        // clearing the mark after the last. The button then reads 朗读 again.
        list().getChildAt(3).performClick();
        List<String> marks = step(() -> shadowOf(getMainLooper()).isIdle());
        assertEquals(Arrays.asList(null, titles.get(0), titles.get(1), titles.get(2), null), marks);
        assertEquals(said, spoken());
        assertEquals("朗读", button());
    }

    @Test
    public void readingWaitsForPushesUntilStopped() {
        // The play button with no row chosen starts a session that waits for pushes, and its label
        // turns to 停止.
        controller.get().findViewById(R.id.m132play).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("停止", button());
        BroadcastSendUtils.sentBR2UdpData(app, flash("3008", "金价回落"));
        // A push is read as soon as it arrives; its row stays marked while it is spoken and is
        // unmarked afterwards.
        assertEquals(Arrays.asList(null, "金价回落", null), step(() -> shadowOf(getMainLooper()).isIdle()));
        assertEquals(Collections.singletonList(SignHelper.formatTime("1718193600") + " 金价回落"), spoken());

        // A second click stops the session and shuts down the engine. A later push is still shown
        // on top but is not read, so only one line has been spoken.
        controller.get().findViewById(R.id.m132play).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("朗读", button());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        BroadcastSendUtils.sentBR2UdpData(app, flash("3009", "银价跟跌"));
        shadowOf(getMainLooper()).idle();
        assertEquals("银价跟跌", texts().get(0));
        assertEquals(1, spoken().size());
    }

    @Test
    public void voiceChangeTakesEffectFromTheNextItem() {
        // Two Chinese voices are registered so a voice switch has another voice to move to.
        for (String name : Arrays.asList("zh-a", "zh-b")) {
            ShadowTextToSpeech.addVoice(new Voice(name, Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        }
        list().getChildAt(0).performClick();
        step(() -> spoken().size() == 1);
        String first = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentVoice().getName();
        // Tapping the voice control mid-session stores xiaofeng as the setting. The item already
        // spoken keeps its voice, and the next item is read in a different one.
        controller.get().findViewById(R.id.m132voice).performClick();
        step(() -> spoken().size() == 2);
        assertEquals("xiaofeng", SettingsPrefs.getLiveReadVoice(app));
        assertNotEquals(first, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentVoice().getName());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1322017);
    }

    @Test
    public void leavingWhileReadingPutsUpTheNotificationAndItsButtonsWork() throws Exception {
        controller.get().findViewById(R.id.m132play).performClick();
        shadowOf(getMainLooper()).idle();
        // Pausing and stopping the activity while reading counts as leaving the screen, which
        // posts notification 1322017 with the waiting-for-pushes text.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        assertEquals("\t新快讯朗读中，有新快讯时将为您自动朗读", notification().extras.getString(Notification.EXTRA_TEXT));

        // Action index 3 reopens NewsFlashLiveA and removes the notification; reading is still on
        // when the screen returns.
        notification().actions[3].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(NewsFlashLiveA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(notification());
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("停止", button());

        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        // Action index 2 ends reading: the notification goes away and the button shows 朗读 again.
        notification().actions[2].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertNull(notification());
        assertEquals("朗读", button());
    }
}
