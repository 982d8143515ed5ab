/*
 * Checks that NewsLiveAMarketA reads stock flashes aloud. Clicking a row reads that row's content
 * and then the remaining row. Once play is on, an item added to StandInServer's stock list is
 * picked up at the next refresh, shown on top, and read. The reader service is created before the
 * screen, and the test advances the main looper by REFRESH_MS to trigger that refresh.
 */
package com.ralsafen.finance.m133.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m132.service.TtsPlayS;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NewsLiveAMarketATest {
    @Rule
    public final StandInRule server = new StandInRule();

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void stockFlashesAreReadAloudAndNewOnesReadAsTheyCome() {
        Robolectric.buildService(TtsPlayS.class).create();
        NewsLiveAMarketA screen = Robolectric.buildActivity(NewsLiveAMarketA.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.m132list);
        waitFor(() -> list.getChildCount() == 6);
        // Clicking the fifth of six rows reads it and the last row. Each spoken line is the item's
        // content alone, with no time prefix and no title.
        list.getChildAt(4).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("两市成交额较昨日同期放大一成。", "银行股集体走弱，多只个股跌超1%。"), spoken());

        screen.findViewById(R.id.m132play).performClick();
        shadowOf(getMainLooper()).idle();
        // The new item is appended, then swapped down one place at a time until it is first in the
        // stock list.
        synchronized (StandInServer.data()) {
            JsonArray stock = StandInServer.data().list("flash", "stock");
            stock.add(JsonParser.parseString("{\"id\":\"507\",\"title\":\"沪指收涨\",\"content\":\"沪指收涨0.8%。\",\"time\":\"1718193600\"}"));
            for (int i = stock.size() - 1; i > 0; i--) {
                stock.set(i, stock.set(i - 1, stock.get(i)));
            }
        }
        // Advancing the looper clock by REFRESH_MS runs the screen's timed refresh without waiting
        // in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(NewsLiveAMarketA.REFRESH_MS));
        waitFor(() -> spoken().contains("沪指收涨0.8%。"));
        assertEquals("沪指收涨0.8%。", ((TextView) list.getChildAt(0).findViewById(R.id.m132text)).getText().toString());
        // While this screen is playing, the reader reports 102 as its launch source.
        assertEquals(102, TtsPlayS.getComeFrom());
    }
}
