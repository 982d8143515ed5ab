/*
 * Checks IndicatorCalculator's static calc methods in two ways. First against hand-worked values
 * on a six-bar series, then for finite output on a flat series. Each method takes its periods from
 * PriceConfig through the context, so parameters are written with setParamValue before any call.
 * Each method returns rows of floats that the second test requires to be one value per bar.
 */
package com.ralsafen.finance.m122.chart;

import android.content.Context;

import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.price.config.PriceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class IndicatorCalculatorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each array is open, high, low and close, in that order. Other bar fields stay at their
     * defaults.
     */
    private static List<KLineBean> bars(float[]... ohlc) {
        List<KLineBean> list = new ArrayList<>();
        for (float[] b : ohlc) {
            KLineBean bean = new KLineBean();
            bean.open = b[0];
            bean.high = b[1];
            bean.low = b[2];
            bean.close = b[3];
            list.add(bean);
        }
        return list;
    }

    /**
     * Writes value i at slot i of key. For example, params("boll", 5, 2) puts 5 at slot 0 and 2 at
     * slot 1.
     */
    private void params(String key, int... values) {
        for (int i = 0; i < values.length; i++) {
            PriceConfig.setParamValue(ctx, key, i, values[i]);
        }
    }

    /**
     * Closes C = 10 11 12 11 13 14, highs 11 12 13 12 14 15, lows 9 10 11 10 11 12; checked at the last
     * bar (index 5) unless said.
     */
    @Test
    public void indicatorsMatchHandCheckedValues() {
        List<KLineBean> b = bars(new float[]{10, 11, 9, 10}, new float[]{10, 12, 10, 11}, new float[]{11, 13, 11, 12},
                new float[]{12, 12, 10, 11}, new float[]{11, 14, 11, 13}, new float[]{13, 15, 12, 14});
        // Written before the first calc call, since each calc reads its parameters from the config
        // when it runs.
        params("ma", 2, 3, 4);
        params("expma", 2, 3, 4, 5);
        params("boll", 5, 2);
        params("macd", 2, 3, 2);
        params("rsi", 2, 3, 4);
        params("kdj", 3, 3, 3);
        // MA2 (13+14)/2 = 13.5; MA3 (11+13+14)/3 = 12.6667; MA4 (12+11+13+14)/4 = 12.5; MA4 at bar 1
        // while warming up: (10+11)/2 = 10.5
        float[][] ma = IndicatorCalculator.calcMa(ctx, b);
        assertEquals(13.5f, ma[0][5], 1e-4);
        assertEquals(12.6667f, ma[1][5], 1e-4);
        assertEquals(12.5f, ma[2][5], 1e-4);
        assertEquals(10.5f, ma[2][1], 1e-4);
        // EMA2 (a = 2/3): 10, 10.6667, 11.5556, 11.1852, 12.3951, 13.4650; EMA5 (a = 1/3) ends 12.4115
        float[][] expma = IndicatorCalculator.calcExpma(ctx, b);
        assertEquals(11.5556f, expma[0][2], 1e-4);
        assertEquals(13.4650f, expma[0][5], 1e-4);
        assertEquals(12.4115f, expma[3][5], 1e-4);
        // BOLL(5,2) over 11 12 11 13 14: mean 12.2, squared deviations 6.8 / 5 = 1.36, sd 1.16619
        float[][] boll = IndicatorCalculator.calcBoll(ctx, b);
        assertEquals(12.2f, boll[0][5], 1e-4);
        // Upper band is 12.2 + 2 × 1.16619 = 14.5324. Lower band is 12.2 − 2.33238 = 9.8676.
        assertEquals(14.5324f, boll[1][5], 1e-4);
        assertEquals(9.8676f, boll[2][5], 1e-4);
        // MACD(2,3,2): DIF = EMA2 - EMA3 = 0 .16667 .30556 .06019 .33256 .43377 (EMA3 ends 13.03125);
        // DEA = EMA2 of DIF = 0 .11111 .24074 .12037 .26183 .37646; MACD = 2(DIF - DEA) = 0.11463
        float[][] macd = IndicatorCalculator.calcMacd(ctx, b);
        assertEquals(0.43377f, macd[0][5], 1e-4);
        assertEquals(0.37646f, macd[1][5], 1e-4);
        assertEquals(0.11463f, macd[2][5], 1e-4);
        // RSI2: rises 0 1 1 0 2 1 and moves 0 1 1 1 2 1 halved in turn: 1.09375 / 1.21875 = 89.744
        assertEquals(89.744f, IndicatorCalculator.calcRsi(ctx, b)[0][5], 1e-3);
        // KDJ(3,3,3): RSV 50 66.67 75 33.33 75 80; K from 50 by (RSV + 2K) / 3 = 66.6529, D likewise
        // from K = 59.6891, J = 3K - 2D = 80.5807
        float[][] kdj = IndicatorCalculator.calcKdj(ctx, b);
        assertEquals(66.6529f, kdj[0][5], 1e-3);
        assertEquals(59.6891f, kdj[1][5], 1e-3);
        assertEquals(80.5807f, kdj[2][5], 1e-3);
    }

    /** A flat series zeroes every divisor: all 16 give one finite value per bar in each row. */
    @Test
    public void flatSeriesGivesFiniteRowsOfBarLength() throws Exception {
        List<KLineBean> b = new ArrayList<>();
        // Thirty identical bars with open, high, low and close all 5, so every high-low range and
        // every close-to-close move is zero.
        for (int i = 0; i < 30; i++) {
            b.addAll(bars(new float[]{5, 5, 5, 5}));
        }
        // Picks up every public method whose name starts with calc, so a newly added one is
        // checked here too. Each must be static and take a Context and a List, or invoke throws.
        for (Method m : IndicatorCalculator.class.getMethods()) {
            if (m.getName().startsWith("calc")) {
                for (float[] row : (float[][]) m.invoke(null, ctx, b)) {
                    // The method name labels the failure, so a broken indicator is named in the
                    // report.
                    assertEquals(m.getName(), b.size(), row.length);
                    for (float v : row) {
                        assertFalse(m.getName(), Float.isNaN(v) || Float.isInfinite(v));
                    }
                }
            }
        }
    }
}
