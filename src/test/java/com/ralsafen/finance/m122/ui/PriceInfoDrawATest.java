/*
 * Opens the K-line detail screen PriceInfoDrawA and compares what its charts were handed against
 * two references. The first is bars fetched separately through HQ_NET and DataParse, and the
 * second is IndicatorCalculator run on those bars. Live pushes from UDPThreadManage move the last
 * bar, so tests that need a fixed series destroy the singleton and feed quotes straight into
 * DrawKLineF.onPriceUpdate. Every test waits until the master chart holds data and has been laid
 * out before reading it.
 */
package com.ralsafen.finance.m122.ui;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m121.data.HQ_NET;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.m122.bean.DataParse;
import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.m122.chart.IndicatorCalculator;
import com.ralsafen.finance.m122.fragment.DrawKLineF;
import com.ralsafen.finance.quote.tools.NetClient;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceInfoDrawATest {
    @Rule
    public final StandInRule server = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private PriceInfoDrawA screen;
    private CombinedChart master;

    @After
    public void destroy() {
        UDPThreadManage.getInstance().destroy();
    }

    /** Opens the screen as the widget does, waits for the day bars. */
    private void open(Intent intent) {
        screen = Robolectric.buildActivity(PriceInfoDrawA.class, intent).setup().get();
        master = screen.findViewById(R.id.kline_chart_master);
        // A width above zero means the chart has been laid out, which the touch test needs in
        // order to aim at its centre.
        waitFor(() -> master.getData() != null && master.getWidth() > 0);
    }

    private void openGold() {
        // The extras for code AUTD on SGE with two decimals and a last price of 552.80.
        open(new Intent(app, PriceInfoDrawA.class).putExtra("flag", "hq").putExtra("selected", "SGE")
                .putExtra("code", "AUTD").putExtra("name", "黄金T+D").putExtra("decimal", "2").putExtra("last", "552.80"));
    }

    /** The stand-in's bars, fetched apart from the app. */
    private static List<KLineBean> fetch(String type) {
        // Uses the same URL builder and parser as the app, so the expected bars match what the
        // chart was built from. type is the period name, such as day or week.
        return DataParse.getKLineDatas(NetClient.request(HQ_NET.getUrlKLine(HQ_NET.getDomain("hq"), "SGE", "AUTD", type, "0", "")));
    }

    /** The entries of the chart's first data set of type: what the app gave it to draw. */
    private static <T extends DataSet<?>> List<? extends Entry> drawn(CombinedChart chart, Class<T> type) {
        // Returns only the first set of that type, so a chart with two line sets yields the first.
        // A chart with none throws an AssertionError naming the type.
        for (DataSet<? extends Entry> set : chart.getData().getDataSets()) {
            if (type.isInstance(set)) {
                return set.getYVals();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private List<CandleEntry> candles() {
        // Unchecked because drawn returns wildcard entries. The candle set's entries are
        // CandleEntry items.
        return (List<CandleEntry>) drawn(master, CandleDataSet.class);
    }

    private CandleEntry lastCandle() {
        return candles().get(candles().size() - 1);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void quote(long time, String last) {
        // Only code, time and last are set. The quote is handed straight to the fragment without
        // the push thread, and the looper is idled so the redraw lands before the caller reads the
        // chart.
        PriceData q = new PriceData();
        q.setPrice_code("AUTD");
        q.setPrice_quotetime(String.valueOf(time));
        q.setPrice_last(last);
        ((DrawKLineF) screen.getSupportFragmentManager().findFragmentById(R.id.kline_container)).onPriceUpdate(q);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void openingCodeLoadsBarsWithMaAndMacd() {
        openGold();
        assertEquals("黄金T+D", text(R.id.price_name));
        List<KLineBean> bars = fetch("day");
        float[][] ma = IndicatorCalculator.calcMa(screen, bars);
        float[][] macd = IndicatorCalculator.calcMacd(screen, bars);
        CombinedChart deputy = screen.findViewById(R.id.kline_chart_deputy);
        assertEquals(bars.size(), candles().size());
        // the last bar moves with the live quotes
        for (int i = 0; i < bars.size() - 1; i++) {
            // Compared with zero tolerance, so the chart must hold exactly the fetched floats.
            assertEquals(bars.get(i).open, candles().get(i).getOpen(), 0);
            assertEquals(bars.get(i).high, candles().get(i).getHigh(), 0);
            assertEquals(bars.get(i).low, candles().get(i).getLow(), 0);
            assertEquals(bars.get(i).close, candles().get(i).getClose(), 0);
            // Row 0 of each result is compared: the first MA line on the master chart, then the
            // first line and the bar set on the deputy chart for MACD rows 0 and 2.
            assertEquals(ma[0][i], drawn(master, LineDataSet.class).get(i).getVal(), 0);
            assertEquals(macd[0][i], drawn(deputy, LineDataSet.class).get(i).getVal(), 0);
            assertEquals(macd[2][i], drawn(deputy, BarDataSet.class).get(i).getVal(), 0);
        }
        ((Spinner) screen.findViewById(R.id.master_index)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(text(R.id.parameter_master1), text(R.id.parameter_master1).startsWith("EXPMA5:"));
    }

    @Test
    public void periodSwitchReloadsAndNextWeekStartsBar() {
        openGold();
        // Stops pushes so no live quote can change the week bars while they are compared.
        UDPThreadManage.getInstance().destroy();
        List<String> labels = new ArrayList<>();
        List<KLineBean> week = fetch("week");
        for (KLineBean bar : week) {
            labels.add(SignHelper.formatDate(bar.date, "yyyy-MM-dd"));
        }
        ((TabLayout) screen.findViewById(R.id.period_tabs)).getTabAt(8).select();
        waitFor(() -> master.getData().getXVals().equals(labels));
        // Bar dates are epoch seconds, so one week later is 604800 seconds on. A quote 3600
        // seconds past that falls in a new week and must add exactly one bar labelled with next's
        // date.
        long next = Long.parseLong(week.get(week.size() - 1).date) + 7 * 86400;
        quote(next + 3600, "560.00");
        assertEquals(week.size() + 1, master.getXValCount());
        assertEquals(SignHelper.formatDate(String.valueOf(next), "yyyy-MM-dd"), master.getData().getXVals().get(week.size()));
    }

    @Test
    public void pushedQuoteMergesIntoLastBarOrStartsNewOne() {
        List<PriceData> pushed = new ArrayList<>();
        openGold();
        // Registered after open, so it collects only pushes made after the screen has loaded its
        // bars.
        UDPThreadManage.getInstance().addListener(q -> {
            if ("AUTD".equals(q.getPrice_code())) {
                pushed.add(q);
            }
        });
        int count = candles().size();
        // The pusher moves each of its quotes in turn, so this code's push may take a cycle (about 7 s).
        waitFor(() -> !pushed.isEmpty()
                && lastCandle().getClose() == Float.parseFloat(pushed.get(pushed.size() - 1).getPrice_last()), 20000);
        // A push inside the current day merges into the last candle, so the candle count is
        // unchanged.
        assertEquals(count, candles().size());

        UDPThreadManage.getInstance().destroy();
        List<KLineBean> day = fetch("day");
        // One day after the last day bar. A quote 60 seconds past it opens a new bar whose open is
        // 560.
        long next = Long.parseLong(day.get(day.size() - 1).date) + 86400;
        quote(next + 60, "560.00");
        assertEquals(count + 1, candles().size());
        assertEquals(560f, lastCandle().getOpen(), 0);
        // Same new day, so this quote merges: close and high become 561.5, and the low stays at
        // the 560 open.
        quote(next + 120, "561.50");
        assertEquals(count + 1, candles().size());
        assertEquals(561.5f, lastCandle().getClose(), 0);
        assertEquals(561.5f, lastCandle().getHigh(), 0);
        assertEquals(560f, lastCandle().getLow(), 0);
    }

    @Test
    public void crosshairOnBarFillsHighOpenPanel() {
        Navigator.showQuote(app, "AUTD");
        // The screen is opened with the intent Navigator started, rather than one built by hand.
        open(shadowOf(app).getNextStartedActivity());
        UDPThreadManage.getInstance().destroy();
        long now = SystemClock.uptimeMillis();
        // A press at the chart's centre. 700 ms of looper time then passes with the finger down,
        // so delayed hold handlers run before the panel is checked.
        master.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, master.getWidth() / 2f, master.getHeight() / 2f, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.high_open_panel).getVisibility());
        // The bar under the crosshair is found by matching the panel's date text with the chart's
        // x labels. Its prices must appear in the screen's current decimal format.
        CandleEntry bar = candles().get(master.getData().getXVals().indexOf(text(R.id.ho_date)));
        assertEquals("开 " + DrawKLineF.decimalFormats[DrawKLineF.decimalIndex].format(bar.getOpen()), text(R.id.ho_open));
        assertEquals("高 " + DrawKLineF.decimalFormats[DrawKLineF.decimalIndex].format(bar.getHigh()), text(R.id.ho_high));
    }
}
