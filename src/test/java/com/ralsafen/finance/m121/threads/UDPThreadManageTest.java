/*
 * Checks the quote push singleton UDPThreadManage end to end. A listener added with addListener
 * must receive a PriceData on the main looper, and that PriceData must match a seed quote in
 * StandInServer.data(). Once destroy is called, no further quotes may be delivered. The singleton
 * is shared by every test, so each test ends by destroying it.
 */
package com.ralsafen.finance.m121.threads;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m122.listener.PriceListener;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDPThreadManageTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private final List<PriceData> got = new ArrayList<>();
    private final PriceListener listener = data -> {
        // Fails the delivery unless it runs on the main thread, so a listener called straight from
        // a worker thread trips this assertion.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        got.add(data);
    };

    @After
    public void destroy() {
        UDPThreadManage.getInstance().destroy();
    }

    @Test
    public void pushedQuoteReachesListener() {
        // Taken in seconds because the last assertion compares it with the quote time parsed as a
        // whole number of seconds.
        long start = System.currentTimeMillis() / 1000;
        UDPThreadManage.getInstance().addListener(listener);
        waitFor(() -> !got.isEmpty());
        PriceData quote = got.get(0);
        JsonObject seed = null;
        // Holds the data's monitor while walking the quote list, so code that updates it under the
        // same lock cannot change it mid-walk. A pushed code with no seed leaves seed null, and
        // the next assertion then throws.
        synchronized (StandInServer.data()) {
            for (JsonElement q : StandInServer.data().list("market", "quotes")) {
                if (quote.getPrice_code().equals(q.getAsJsonObject().get("d").getAsString())) {
                    seed = q.getAsJsonObject();
                }
            }
        }
        // the quote as it moved: its market and last close, a last price in its decimals, stamped now
        assertEquals(seed.get("e").getAsString(), quote.getPrice_excode());
        assertEquals(seed.get("p").getAsString(), quote.getPrice_lastclose());
        int decimal = seed.get("decimal").getAsInt();
        // With decimal 2 the pattern is \d+\.\d{2}, so 552.80 passes and 552.8 fails. With decimal
        // 0 only plain digits match.
        assertTrue(quote.getPrice_last(), quote.getPrice_last().matches("\\d+" + (decimal > 0 ? "\\.\\d{" + decimal + "}" : "")));
        assertTrue(Long.parseLong(quote.getPrice_quotetime()) >= start);
    }

    @Test
    public void destroyStopsDelivery() {
        UDPThreadManage.getInstance().addListener(listener);
        waitFor(() -> !got.isEmpty());
        UDPThreadManage.getInstance().destroy();
        int seen = got.size();
        // Runs anything already queued on the main looper. The count must still hold afterwards,
        // so destroy has to drop deliveries posted before it as well.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, got.size());
    }
}
