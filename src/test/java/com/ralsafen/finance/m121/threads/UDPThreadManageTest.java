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

import standin.Data;
import standin.QuotePusher;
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
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        got.add(data);
    };

    @After
    public void destroy() {
        UDPThreadManage.getInstance().destroy();
    }

    @Test
    public void pushedQuoteReachesListener() {
        UDPThreadManage.getInstance().addListener(listener);
        waitFor(() -> !got.isEmpty());
        PriceData quote = got.get(0);
        Data data = StandInServer.data();
        synchronized (data) {
            JsonObject tick = new JsonObject();
            tick.addProperty("t", quote.getPrice_quotetime());
            tick.addProperty("c", quote.getPrice_last());
            assertTrue(data.list(QuotePusher.HISTORY, quote.getPrice_code()).contains(tick));
            for (JsonElement q : data.list("market", "quotes")) {
                if (quote.getPrice_code().equals(q.getAsJsonObject().get("d").getAsString())) {
                    assertEquals(q.getAsJsonObject().get("e").getAsString(), quote.getPrice_excode());
                }
            }
        }
    }

    @Test
    public void destroyStopsDelivery() {
        UDPThreadManage.getInstance().addListener(listener);
        waitFor(() -> !got.isEmpty());
        UDPThreadManage.getInstance().destroy();
        int seen = got.size();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(seen, got.size());
    }
}
