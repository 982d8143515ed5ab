/*
 * Turns price bars (KLineBean lists) and precomputed indicator arrays (float[][] indexs, one row
 * per indicator line, one column per bar) into MPAndroidChart data objects for a K-line screen.
 * Each public build method pairs series by position: bar i always becomes x index i, so
 * kLineStatics, each indexs row and xVals/xTitle must line up. Price-overlay builders (MA, BOLL,
 * EXPMA, FXBS1) hand their line sets to a shared combiner that adds candles or a close-price line
 * according to PriceConfig.getChartType. Most sub-chart builders pair their indicator lines with
 * flat, bodiless candles placed at the first indicator's value. All styling goes through the
 * create* factories at the end of the class, whose fillSize argument controls how many leading
 * points are hidden or shown.
 */
package com.ralsafen.finance.m122.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;

import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.ScreenUtil;
import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.m122.fragment.DrawKLineF;
import com.ralsafen.finance.price.config.PriceConfig;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates MPAndroid data objects (LineData, BarData, CombinedData, etc.)
 * from K-line indicator calc results.
 */
public class IndicatorChartFactory {

    // ══════════════════════════════════════════════
    // 分时线 (Time-sharing line)
    // ══════════════════════════════════════════════

    /**
     * Build line data for 分时线 chart.
     * @param context Android context
     * @param kLineStatics bean list
     * @param xVals x-axis labels
     * @param centerValue center value of the chart
     * @return LineData for the MPAndroid line chart
     */
    public static LineData buildTimeLineData(Context context, List<KLineBean> kLineStatics,
                                              ArrayList<String> xVals, String centerValue) {
        // A null or empty bar list yields no data at all, so callers must handle a null LineData.
        if (kLineStatics == null || kLineStatics.size() == 0) return null;

        ArrayList<Entry> entries = new ArrayList<Entry>();
        // The first close is only a fallback; it is overwritten whenever centerValue parses as a
        // float.
        float center = kLineStatics.get(0).close;
        // Float.valueOf throws on a null or non-numeric string, and the catch below then keeps the
        // first close price as the center.
        try {
            center = Float.valueOf(centerValue);
        } catch (Exception e) {
            // use first close price
        }

        int dataLen = kLineStatics.size();
        int xLen = xVals.size();
        // Only as many real prices as there are labels are plotted; e.g. 300 bars with 242 labels
        // plots 242 points, and 120 bars with 242 labels plots 120.
        int length = dataLen <= xLen ? dataLen : xLen;

        // Entry takes (value, xIndex), so each close lands on the x slot of its bar.
        for (int i = 0; i < length; i++) {
            entries.add(new Entry(kLineStatics.get(i).close, i));
        }

        // 使线条填满x轴
        float lastPrice = kLineStatics.get(length - 1).close;
        // Pads the remaining slots with the last real price so the line reaches the right edge;
        // with 120 bars and 242 labels, slots 120 to 241 all repeat the close of bar 119.
        for (int i = length; i < xLen; i++) {
            entries.add(new Entry(lastPrice, i));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // Passing length as fillSize tells the data set where the real data ends, so the padded
        // tail can be styled apart from it.
        LineDataSet lineDataSet = createTimeLineDataSet(context, entries, length);
        dataSets.add(lineDataSet);

        // One data set only, tied to the full label list, including the padded positions.
        LineData data = new LineData(xVals, dataSets);
        // The center value is stored on the LineData, where the chart can read it; it comes from
        // centerValue or the first close.
        data.setmCenterValue(center);
        return data;
    }

    // ══════════════════════════════════════════════
    // MA 均线
    // ══════════════════════════════════════════════

    public static CombinedData buildMaChart(Context context, boolean isClearChart,
                                             List<KLineBean> kLineStatics, float[][] indexs,
                                             ArrayList<String> xTitle, ArrayList<CandleEntry> candleEntries) {
        // When isClearChart is true this list stays empty, and buildCombinedChart draws only
        // candles or the close line plus a transparent helper line.
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        if (!isClearChart) {
            ArrayList<Entry> indexA = new ArrayList<Entry>();
            ArrayList<Entry> indexB = new ArrayList<Entry>();
            ArrayList<Entry> indexC = new ArrayList<Entry>();
            // Rows 0, 1 and 2 of indexs are read up to the bar count, so each row must hold at
            // least kLineStatics.size() values.
            for (int i = 0; i < kLineStatics.size(); i++) {
                indexA.add(new Entry(indexs[0][i], i));
                indexB.add(new Entry(indexs[1][i], i));
                indexC.add(new Entry(indexs[2][i], i));
            }
            // Only the first MA line gets horizontal and vertical highlight indicators. Each
            // fillSize is that line's configured period, so, e.g., with a period of 5 its first 5
            // points are drawn transparent.
            iLineDataSets.add(createHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "ma", 0)), indexA, PriceConfig.getParamValue(context, "ma", 0)));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "ma", 1)), indexB, PriceConfig.getParamValue(context, "ma", 1)));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "ma", 2)), indexC, PriceConfig.getParamValue(context, "ma", 2)));
        }
        // The MA lines are handed on; the combiner appends more sets to this same list before
        // wrapping it in LineData.
        return buildCombinedChart(context, isClearChart, kLineStatics, iLineDataSets, xTitle, candleEntries);
    }

    // ══════════════════════════════════════════════
    // BOLL 布林带
    // ══════════════════════════════════════════════

    public static CombinedData buildBollChart(Context context, boolean isClearChart,
                                               List<KLineBean> kLineStatics, float[][] indexs,
                                               ArrayList<String> xTitle, ArrayList<CandleEntry> candleEntries) {
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // Same empty-list handling as the MA builder when isClearChart is set.
        if (!isClearChart) {
            ArrayList<Entry> indexUp = new ArrayList<Entry>();
            ArrayList<Entry> indexMd = new ArrayList<Entry>();
            ArrayList<Entry> indexDn = new ArrayList<Entry>();
            // The first configured BOLL parameter sets both how much of each band is replaced by
            // raw prices and the transparent spans below.
            int bolln = PriceConfig.getParamValue(context, "boll", 0);
            for (int i = 0; i < kLineStatics.size(); i++) {
                // For the first bolln bars no band value is used: the middle line takes the bar
                // high, the upper line its close and the lower line its low, so these placeholders
                // stay within the price range of that bar.
                if (i < bolln) {
                    indexMd.add(new Entry(kLineStatics.get(i).high, i));
                    indexUp.add(new Entry(kLineStatics.get(i).close, i));
                    indexDn.add(new Entry(kLineStatics.get(i).low, i));
                } else if (i < 2 * bolln) {
                    indexMd.add(new Entry(kLineStatics.get(i).high, i));
                    indexUp.add(new Entry(indexs[1][i], i));
                    indexDn.add(new Entry(kLineStatics.get(i).low, i));
                } else {
                    indexMd.add(new Entry(indexs[0][i], i));
                    indexUp.add(new Entry(indexs[1][i], i));
                    indexDn.add(new Entry(indexs[2][i], i));
                }
            }
            // Fill sizes match the placeholder spans: middle and lower hide the first 2*bolln
            // points and the upper line hides the first bolln. With bolln = 20 that is points 0 to
            // 39 for the middle and lower lines and 0 to 19 for the upper.
            iLineDataSets.add(createHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "boll", 0)), indexMd, PriceConfig.getParamValue(context, "boll", 0) * 2));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "boll", 1)), indexUp, PriceConfig.getParamValue(context, "boll", 0)));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "boll", 2)), indexDn, PriceConfig.getParamValue(context, "boll", 0) * 2));
        }
        return buildCombinedChart(context, isClearChart, kLineStatics, iLineDataSets, xTitle, candleEntries);
    }

    // ══════════════════════════════════════════════
    // EXPMA 均线
    // ══════════════════════════════════════════════

    public static CombinedData buildExpmaChart(Context context, boolean isClearChart,
                                                List<KLineBean> kLineStatics, float[][] indexs,
                                                ArrayList<String> xTitle, ArrayList<CandleEntry> candleEntries) {
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        if (!isClearChart) {
            // The EXPMA fill sizes are fixed at 5, 10, 20 and 60 rather than read from
            // PriceConfig, so, e.g., the fourth line is hidden for its first 60 points whatever
            // the colors say.
            int[] num = new int[]{5, 10, 20, 60};
            ArrayList<Entry> indexA = new ArrayList<Entry>();
            ArrayList<Entry> indexB = new ArrayList<Entry>();
            ArrayList<Entry> indexC = new ArrayList<Entry>();
            ArrayList<Entry> indexD = new ArrayList<Entry>();
            for (int i = 0; i < kLineStatics.size(); i++) {
                indexA.add(new Entry(indexs[0][i], i));
                indexB.add(new Entry(indexs[1][i], i));
                indexC.add(new Entry(indexs[2][i], i));
                indexD.add(new Entry(indexs[3][i], i));
            }
            // Four rows of indexs are read, so indexs must have at least four rows here; only the
            // first line gets full crosshair highlighting.
            iLineDataSets.add(createHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "expma", 0)), indexA, num[0]));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "expma", 1)), indexB, num[1]));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "expma", 2)), indexC, num[2]));
            iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "expma", 3)), indexD, num[3]));
        }
        return buildCombinedChart(context, isClearChart, kLineStatics, iLineDataSets, xTitle, candleEntries);
    }

    // ══════════════════════════════════════════════
    // Candle/Close+Line combined helper (used by MA/BOLL/EXPMA)
    // ══════════════════════════════════════════════

    /**
     * Combines CandleData with LineData into CombinedData.
     */
    public static CombinedData buildCombinedChart(Context context, boolean isClearChart,
                                                   List<KLineBean> kLineStatics,
                                                   ArrayList<ILineDataSet> iLineDataSets,
                                                   ArrayList<String> xTitle,
                                                   ArrayList<CandleEntry> candleEntries) {
        // The CombinedData is keyed by the same x labels that every child data object uses.
        CombinedData combinedData = new CombinedData(xTitle);
        // chart type 2: close-price line
        if (PriceConfig.getChartType(context) == 2) {
            // Chart type 2 replaces candles with a close-price line; the caller's candleEntries
            // are not used in this branch.
            ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
            ArrayList<Entry> entries = new ArrayList<Entry>();
            int length = kLineStatics.size();
            for (int i = 0; i < length; i++) {
                float closeValue = kLineStatics.get(i).close;
                // All four candle values equal the close, so each candle is flat. CandleEntry here
                // takes (x, high, low, open, close).
                CandleEntry candleEntry = new CandleEntry(i, closeValue, closeValue, closeValue, closeValue);
                kLineValues.add(candleEntry);
                entries.add(new Entry(closeValue, i));
            }
            // The close line is appended to the caller's list, which therefore grows by one set
            // after this call.
            iLineDataSets.add(createCloseLineDataSet(Color.parseColor(PriceConfig.getChartColorClose(context)), entries));
            // createCandleDataSetWithBar paints these flat candles transparent, so only the close
            // line shows.
            CandleDataSet candleDataSet = createCandleDataSetWithBar(kLineValues, SettingsPrefs.getSettingsDarkMode(context));
            combinedData.setData(new CandleData(xTitle, candleDataSet));
            combinedData.setData(new LineData(xTitle, iLineDataSets));
        } else {
            // In clear mode the line list arrives empty; adding one line set gives the chart line
            // data to highlight against.
            if (isClearChart) {
                ArrayList<Entry> entries = new ArrayList<Entry>();
                for (int i = 0; i < kLineStatics.size(); i++) {
                    // Midpoint of the bar, e.g. high 10.4 and low 9.8 give 10.1.
                    float average = (kLineStatics.get(i).high + kLineStatics.get(i).low) / 2.0f;
                    entries.add(new Entry(average, i));
                }
                // Transparent color with crosshair enabled, so touch highlighting works without a
                // visible line; its fill size is the first MA period.
                iLineDataSets.add(createHighlightLineDataSet(Color.TRANSPARENT, entries, PriceConfig.getParamValue(context, "ma", 0)));
            }
            // Candle styling here depends on chart type 0 or any other non-2 value; see
            // createCandleDataSet.
            CandleDataSet candleDataSet = createCandleDataSet(context, candleEntries);
            combinedData.setData(new CandleData(xTitle, candleDataSet));
            combinedData.setData(new LineData(xTitle, iLineDataSets));
        }
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // MACD
    // ══════════════════════════════════════════════

    public static CombinedData buildMacdChart(Context context, List<KLineBean> kLineStatics,
                                               float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<BarEntry> indexC = new ArrayList<BarEntry>();
        // Rows 0 and 1 become lines and row 2 becomes the bar series, all indexed by bar position.
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            // BarEntry takes (value, xIndex); a negative value draws a bar below zero.
            indexC.add(new BarEntry(indexs[2][i], i));
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // The first line hides its first N points, where N is the second MACD parameter.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "macd", 0)), indexA, PriceConfig.getParamValue(context, "macd", 1)));
        // The second line hides more points: the second plus third MACD parameters minus one, e.g.
        // 26 + 9 - 1 = 34.
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "macd", 1)), indexB, PriceConfig.getParamValue(context, "macd", 1) + PriceConfig.getParamValue(context, "macd", 2) - 1));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<IBarDataSet>();
        iBarDataSets.add(createMacdBarDataSet(context, indexC));
        // Bars and lines share the same x labels so they align with the price chart above.
        BarData barData = new BarData(xTitle, iBarDataSets);

        // No candle data is added here, unlike the other sub-chart builders.
        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        combinedData.setData(barData);
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // RSI
    // ══════════════════════════════════════════════

    public static CombinedData buildRsiChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<Entry> indexC = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            indexC.add(new Entry(indexs[2][i], i));
            // A flat candle at the first RSI value; all four prices equal it, so its shape has no
            // height.
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // Each RSI line hides its first period-minus-one points, e.g. a period of 6 hides points 0
        // to 4.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "rsi", 0)), indexA, PriceConfig.getParamValue(context, "rsi", 0) - 1));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "rsi", 1)), indexB, PriceConfig.getParamValue(context, "rsi", 1) - 1));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "rsi", 2)), indexC, PriceConfig.getParamValue(context, "rsi", 2) - 1));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        // The flat candles use hollow, bodiless styling with a transparent neutral color.
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        combinedData.setData(lineData);
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // KDJ — returns null if data not enough
    // ══════════════════════════════════════════════

    @Nullable
    public static CombinedData buildKdjChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<Entry> indexC = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        // Three KDJ parameters are read; the largest decides how many leading values are filled
        // in.
        int n = PriceConfig.getParamValue(context, "kdj", 0);
        int m1 = PriceConfig.getParamValue(context, "kdj", 1);
        int m2 = PriceConfig.getParamValue(context, "kdj", 2);
        // e.g. parameters 9, 3 and 3 give num = 9.
        int num = Math.max(Math.max(n, m1), m2);
        // Returns null when there are not more than num bars, since index num is read below;
        // callers must check for null.
        if (kLineStatics.size() <= num) {
            return null;
        }
        // The first num points copy the value at index num, so with num = 9 points 0 to 8 all
        // repeat the value of point 9.
        for (int i = 0; i < num; i++) {
            indexA.add(new Entry(indexs[0][num], i));
            indexB.add(new Entry(indexs[1][num], i));
            indexC.add(new Entry(indexs[2][num], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][num], indexs[0][num], indexs[0][num], indexs[0][num]);
            kLineValues.add(candleEntry);
        }
        // From num onward each point uses its own computed value.
        for (int i = num; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            indexC.add(new Entry(indexs[2][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // All three lines use num as fill size, so the copied leading points are drawn
        // transparent.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "kdj", 0)), indexA, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "kdj", 1)), indexB, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "kdj", 2)), indexC, num));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        // The hollow candles also start with copies of index num, matching the first line.
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // CCI
    // ══════════════════════════════════════════════

    public static CombinedData buildCciChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            // Single-line indicator: one row of indexs plus matching flat candles.
            indexA.add(new Entry(indexs[0][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        // Hides the first period-minus-one points, e.g. a period of 14 hides points 0 to 12.
        LineDataSet lineDataSet = createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "cci", 0)), indexA, PriceConfig.getParamValue(context, "cci", 0) - 1);
        LineData lineData = new LineData(xTitle, lineDataSet);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // PSY
    // ══════════════════════════════════════════════

    public static CombinedData buildPsyChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        // PSY hides as many leading points as its period, with no minus one.
        LineDataSet lineDataSet = createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "psy", 0)), indexA, PriceConfig.getParamValue(context, "psy", 0));
        LineData lineData = new LineData(xTitle, lineDataSet);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // WR 威廉指标
    // ══════════════════════════════════════════════

    public static CombinedData buildWrChart(Context context, List<KLineBean> kLineStatics,
                                             float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        int n1 = PriceConfig.getParamValue(context, "wr", 0);
        int n2 = PriceConfig.getParamValue(context, "wr", 1);
        // The larger of the two WR periods decides whether there is enough data.
        int num = Math.max(n1, n2);
        // Returns null when there are not more than num bars, so index n1 and n2 reads below stay
        // in range.
        if (kLineStatics.size() <= num) {
            return null;
        }
        for (int i = 0; i < kLineStatics.size(); i++) {
            // Before n1 the first line repeats the value at n1, e.g. n1 = 10 makes points 0 to 9
            // copy point 10; the candles follow the same rule.
            if (i < n1) {
                indexA.add(new Entry(indexs[0][n1], i));
                CandleEntry candleEntry = new CandleEntry(i, indexs[0][n1], indexs[0][n1], indexs[0][n1], indexs[0][n1]);
                kLineValues.add(candleEntry);
            } else {
                indexA.add(new Entry(indexs[0][i], i));
                CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
                kLineValues.add(candleEntry);
            }
            // The second line is padded on its own period, e.g. n2 = 6 makes points 0 to 5 copy
            // point 6.
            if (i < n2) {
                indexB.add(new Entry(indexs[1][n2], i));
            } else {
                indexB.add(new Entry(indexs[1][i], i));
            }
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // Fill sizes equal the periods, so the copied leading points are drawn transparent.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "wr", 0)), indexA, n1));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "wr", 1)), indexB, n2));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // DMI
    // ══════════════════════════════════════════════

    public static CombinedData buildDmiChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<Entry> indexC = new ArrayList<Entry>();
        ArrayList<Entry> indexD = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            indexC.add(new Entry(indexs[2][i], i));
            indexD.add(new Entry(indexs[3][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        // One fill size, the first DMI parameter minus one, is shared by all four lines.
        int num = PriceConfig.getParamValue(context, "dmi", 0) - 1;
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "dmi", 0)), indexA, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "dmi", 1)), indexB, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "dmi", 2)), indexC, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "dmi", 3)), indexD, num));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // ROC
    // ══════════════════════════════════════════════

    public static CombinedData buildRocChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        // Both ROC lines hide as many leading points as the first ROC parameter.
        int num = PriceConfig.getParamValue(context, "roc", 0);
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "roc", 0)), indexA, num));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "roc", 1)), indexB, num));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // TRIS
    // ══════════════════════════════════════════════

    public static CombinedData buildTrisChart(Context context, List<KLineBean> kLineStatics,
                                               float[][] indexs, ArrayList<String> xTitle) {
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            CandleEntry candleEntry = new CandleEntry(i, indexs[0][i], indexs[0][i], indexs[0][i], indexs[0][i]);
            kLineValues.add(candleEntry);
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // Each TRIS line uses its own parameter as fill size.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "tris", 0)), indexA, PriceConfig.getParamValue(context, "tris", 0)));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "tris", 1)), indexB, PriceConfig.getParamValue(context, "tris", 1)));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        CandleDataSet candleDataSet = createHollowCandleDataSet(kLineValues);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // FXBS
    // ══════════════════════════════════════════════

    public static CombinedData buildFxbsChart(Context context, List<KLineBean> kLineStatics,
                                               float[][] indexs, ArrayList<String> xTitle) {
        // Three FXBS parameters; only the third sets the label and fill start, while the first two
        // only gate the initial trend check.
        int[] pa = new int[]{PriceConfig.getParamValue(context, "fxbs", 0),
                PriceConfig.getParamValue(context, "fxbs", 1),
                PriceConfig.getParamValue(context, "fxbs", 2)};
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        List<Integer> labelColor = new ArrayList<Integer>();
        String[] labelArray = new String[kLineStatics.size()];
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            // Rows 0 and 1 supply the two lines; the list insert at position i equals an append
            // here.
            indexA.add(i, new Entry(indexs[0][i], i));
            indexB.add(i, new Entry(indexs[1][i], i));
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // The first line is fully visible (fill size 0); the second hides its first pa[2]-1
        // points.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "fxbs", 0)), indexA, 0));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "fxbs", 1)), indexB, pa[2] - 1));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        boolean isUp = false;
        // The initial trend is read at index pa[2]-1 only when there are more bars than every
        // parameter; otherwise it starts as false.
        if (kLineStatics.size() > pa[0] && kLineStatics.size() > pa[1] && kLineStatics.size() > pa[2]) {
            if (indexs[0][pa[2] - 1] >= indexs[1][pa[2] - 1]) {
                isUp = true;
            } else {
                isUp = false;
            }
        }
        // Unlike the other sub-charts, these candles use real bar prices, and each carries a label
        // and label color.
        for (int i = 0; i < kLineStatics.size(); i++) {
            CandleEntry candleEntry = new CandleEntry(i, kLineStatics.get(i).high, kLineStatics.get(i).low,
                    kLineStatics.get(i).open, kLineStatics.get(i).close);
            kLineValues.add(candleEntry);
            // Before pa[2]-1 no label is shown; an empty string with a transparent color keeps one
            // entry per bar in both lists.
            if (i < (pa[2] - 1)) {
                labelColor.add(Color.TRANSPARENT);
                labelArray[i] = "";
            } else if (i >= (pa[2] - 1)) {
                // The trend at bar i is up when row 0 is at or above row 1.
                boolean tempIsUp = false;
                if (indexs[0][i] >= indexs[1][i]) {
                    tempIsUp = true;
                } else {
                    tempIsUp = false;
                }
                // A label is set only where the trend flips against the running state.
                if (isUp != tempIsUp) {
                    // Buy label "买" when row 1 was above row 0 on the previous bar and is now at
                    // or below it; any other flip gets the sell label "卖".
                    if (indexs[1][i - 1] > indexs[0][i - 1] && indexs[1][i] <= indexs[0][i]) {
                        labelArray[i] = "买";
                    } else {
                        labelArray[i] = "卖";
                    }
                    // The label color follows the candle direction: up color when close is at or
                    // above open, down color otherwise. In both cases the running trend is updated
                    // to the new state.
                    if (kLineStatics.get(i).close >= kLineStatics.get(i).open) {
                        labelColor.add(Color.parseColor(PriceConfig.getChartColorUp(context)));
                        isUp = tempIsUp;
                    } else {
                        labelColor.add(Color.parseColor(PriceConfig.getChartColorDown(context)));
                        isUp = tempIsUp;
                    }
                } else {
                    labelArray[i] = "";
                    labelColor.add(Color.TRANSPARENT);
                }
            }
        }
        // Built inline rather than with a factory because it needs per-entry labels and colors.
        CandleDataSet candleDataSet = new CandleDataSet(kLineValues, "KLine");
        candleDataSet.setColorUp(Color.parseColor(PriceConfig.getChartColorUp(context)));
        candleDataSet.setColorDown(Color.parseColor(PriceConfig.getChartColorDown(context)));
        // One string per entry is shown as that candle's value text, so labelArray has one slot
        // per bar.
        candleDataSet.setValueFormatterStrs(labelArray);
        candleDataSet.setDrawValues(true);
        candleDataSet.setValueTextSize(9f);
        candleDataSet.setDrawMaxMinValues(false);
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // labelColor holds one color per bar, set in the loop above.
        candleDataSet.setColors(labelColor);
        // Value text color follows dark mode, using the same two colors as the other candle sets.
        if (SettingsPrefs.getSettingsDarkMode(context)) {
            candleDataSet.setValueTextColor(Color.parseColor("#c8cfe5"));
        } else {
            candleDataSet.setValueTextColor(Color.parseColor("#202840"));
        }
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setShadowColorSameAsCandle(true);

        CandleData candleData = new CandleData(xTitle, candleDataSet);
        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        combinedData.setData(candleData);
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // MTM 动力指标
    // ══════════════════════════════════════════════

    public static CombinedData buildMtmChart(Context context, List<KLineBean> kLineStatics,
                                              float[][] indexs, ArrayList<String> xTitle) {
        // Two MTM parameters set the fill sizes of the two lines.
        int[] pa = new int[]{PriceConfig.getParamValue(context, "mtm", 0),
                PriceConfig.getParamValue(context, "mtm", 1)};
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        for (int i = 0; i < kLineStatics.size(); i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // The first line hides its first pa[0] points; the second hides pa[0] + pa[1] - 1, e.g. 12
        // + 6 - 1 = 17.
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "mtm", 0)), indexA, pa[0]));
        iLineDataSets.add(createLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "mtm", 1)), indexB, pa[0] + pa[1] - 1));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        // MTM returns line data only, with no candle data.
        CombinedData combinedData = new CombinedData(xTitle);
        combinedData.setData(lineData);
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // FXBS1 (has isClearChart branch)
    // ══════════════════════════════════════════════

    public static CombinedData buildFxbs1Chart(Context context, boolean isClearChart,
                                                List<KLineBean> kLineStatics,
                                                float[][] indexs, ArrayList<String> xTitle,
                                                ArrayList<CandleEntry> candleEntries) {
        int[] pa = new int[]{PriceConfig.getParamValue(context, "fxbs1", 0),
                PriceConfig.getParamValue(context, "fxbs1", 1),
                PriceConfig.getParamValue(context, "fxbs1", 2)};
        // num is the larger of the first two FXBS1 parameters, e.g. 12 and 26 give 26.
        int num = pa[0] >= pa[1] ? pa[0] : pa[1];
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        // Labels are filled only when not in clear mode and there are more than num bars; in any
        // other case the array keeps its default nulls.
        String[] labelArray = new String[kLineStatics.size()];
        if (!isClearChart) {
            int upColor = Color.parseColor(PriceConfig.getParamColor(context, "fxbs1", 0));
            int downColor = Color.parseColor(PriceConfig.getParamColor(context, "fxbs1", 1));
            // Index num is read next, so at least num + 1 bars are needed.
            if (kLineStatics.size() > num) {
                boolean isUp = false;
                // Here the trend is up only when row 0 is strictly above row 1; equal values count
                // as down.
                if (indexs[0][num] > indexs[1][num]) {
                    isUp = true;
                } else {
                    isUp = false;
                }
                // The first num + 1 bars get a single-space label, so nothing visible is drawn
                // there.
                for (int i = 0; i < (num + 1); i++) {
                    labelArray[i] = " ";
                }
                // Labels start after index num because the trend at num is the starting state.
                for (int i = num + 1; i < kLineStatics.size(); i++) {
                    boolean tempIsUp = false;
                    if (indexs[0][i] > indexs[1][i]) {
                        tempIsUp = true;
                    } else {
                        tempIsUp = false;
                    }
                    if (isUp != tempIsUp) {
                        // Sell label "卖" when row 0 was above row 1 and is now at or below it; any
                        // other flip gets the buy label "买". The running trend is updated in both
                        // cases.
                        if (indexs[0][i - 1] > indexs[1][i - 1] && indexs[0][i] <= indexs[1][i]) {
                            labelArray[i] = "卖";
                            isUp = tempIsUp;
                        } else {
                            labelArray[i] = "买";
                            isUp = tempIsUp;
                        }
                    } else {
                        labelArray[i] = " ";
                    }
                }
            }
            ArrayList<Entry> indexC = new ArrayList<Entry>();
            for (int i = 0; i < kLineStatics.size(); i++) {
                // Midpoint of high and low, used only as a transparent touch target line.
                float average = (kLineStatics.get(i).high + kLineStatics.get(i).low) / 2;
                indexC.add(new Entry(average, i));
            }
            // The transparent midpoint line, with the first MA period as fill size, is added in
            // both branches so there is always a line set to highlight.
            iLineDataSets.add(createHighlightLineDataSet(Color.TRANSPARENT, indexC, PriceConfig.getParamValue(context, "ma", 0)));
        } else {
            // Clear mode skips the labels but keeps the same transparent midpoint line.
            ArrayList<Entry> indexC = new ArrayList<Entry>();
            for (int i = 0; i < kLineStatics.size(); i++) {
                float average = (kLineStatics.get(i).high + kLineStatics.get(i).low) / 2;
                indexC.add(new Entry(average, i));
            }
            iLineDataSets.add(createHighlightLineDataSet(Color.TRANSPARENT, indexC, PriceConfig.getParamValue(context, "ma", 0)));
        }
        CombinedData combinedData = new CombinedData(xTitle);
        // chart type 2: close-price line
        if (PriceConfig.getChartType(context) == 2) {
            ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
            ArrayList<Entry> entries = new ArrayList<Entry>();
            int length = kLineStatics.size();
            for (int i = 0; i < length; i++) {
                float closeValue = kLineStatics.get(i).close;
                CandleEntry candleEntry = new CandleEntry(i, closeValue, closeValue, closeValue, closeValue);
                kLineValues.add(candleEntry);
                entries.add(new Entry(closeValue, i));
            }
            // Chart type 2 appends a visible close-price line after the midpoint line.
            iLineDataSets.add(createCloseLineDataSet(Color.parseColor(PriceConfig.getChartColorClose(context)), entries));
            if (!isClearChart) {
                // Outside clear mode the flat close candles carry the buy/sell labels;
                // createCandleDataSetWithLabels paints them transparent, so only the text shows.
                CandleDataSet candleDataSet = createCandleDataSetWithLabels(kLineValues, labelArray, SettingsPrefs.getSettingsDarkMode(context));
                combinedData.setData(new CandleData(xTitle, candleDataSet));
            } else {
                // In clear mode the flat candles are unlabeled and also transparent.
                CandleDataSet candleDataSet = createCandleDataSetWithBar(kLineValues, SettingsPrefs.getSettingsDarkMode(context));
                combinedData.setData(new CandleData(xTitle, candleDataSet));
            }
            combinedData.setData(new LineData(xTitle, iLineDataSets));
        } else {
            // Other chart types use the caller's real candles with the standard price styling.
            CandleDataSet candleDataSet = createCandleDataSet(context, candleEntries);
            // Max/min value drawing is turned on again here, after the factory set it.
            candleDataSet.setDrawMaxMinValues(true);
            if (!isClearChart) {
                // Labels are attached only outside clear mode, with the usual text size and
                // dark-mode text color.
                candleDataSet.setValueFormatterStrs(labelArray);
                candleDataSet.setDrawValues(true);
                candleDataSet.setValueTextSize(9f);
                if (SettingsPrefs.getSettingsDarkMode(context)) {
                    candleDataSet.setValueTextColor(Color.parseColor("#c8cfe5"));
                } else {
                    candleDataSet.setValueTextColor(Color.parseColor("#202840"));
                }
                // Outside clear mode the candle up/down colors are replaced by the two FXBS1
                // parameter colors.
                candleDataSet.setColorUp(Color.parseColor(PriceConfig.getParamColor(context, "fxbs1", 0)));
                candleDataSet.setColorDown(Color.parseColor(PriceConfig.getParamColor(context, "fxbs1", 1)));
            }
            combinedData.setData(new CandleData(xTitle, candleDataSet));
            combinedData.setData(new LineData(xTitle, iLineDataSets));
        }
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // FXBS2
    // ══════════════════════════════════════════════

    public static CombinedData buildFxbs2Chart(Context context, List<KLineBean> kLineStatics,
                                                float[][] indexs, ArrayList<String> xTitle) {
        // Four FXBS2 parameters are read; only the colors below are used later.
        int[] pa = new int[]{PriceConfig.getParamValue(context, "fxbs2", 0),
                PriceConfig.getParamValue(context, "fxbs2", 1),
                PriceConfig.getParamValue(context, "fxbs2", 2),
                PriceConfig.getParamValue(context, "fxbs2", 3)};
        ArrayList<Entry> indexA = new ArrayList<Entry>();
        ArrayList<Entry> indexB = new ArrayList<Entry>();
        ArrayList<Entry> indexC = new ArrayList<Entry>();
        ArrayList<CandleEntry> kLineValues = new ArrayList<CandleEntry>();
        int length = kLineStatics.size();
        for (int i = 0; i < length; i++) {
            indexA.add(new Entry(indexs[0][i], i));
            indexB.add(new Entry(indexs[1][i], i));
            indexC.add(new Entry(indexs[2][i], i));
        }
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<ILineDataSet>();
        iLineDataSets.add(createVerticalHighlightLineDataSet(Color.parseColor(PriceConfig.getParamColor(context, "fxbs2", 0)), indexA, 0));
        // Rows 1 and 2 get transparent lines with fill size 0, so they exist as data but are not
        // seen.
        iLineDataSets.add(createLineDataSet(Color.TRANSPARENT, indexB, 0));
        iLineDataSets.add(createLineDataSet(Color.TRANSPARENT, indexC, 0));
        LineData lineData = new LineData(xTitle, iLineDataSets);

        for (int i = 0; i < kLineStatics.size(); i++) {
            // Each candle spans rows 1 and 2: high and open from row 1, low and close from row 2,
            // so a bar counts as increasing when row 2 is above row 1.
            CandleEntry candleEntry = new CandleEntry(i, indexs[1][i], indexs[2][i], indexs[1][i], indexs[2][i]);
            kLineValues.add(candleEntry);
        }
        CombinedData combinedData = new CombinedData(xTitle);
        CandleDataSet candleDataSet = new CandleDataSet(kLineValues, "KLine");
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShowCandleBar(true);
        // Decreasing and neutral bars share the second FXBS2 color, and increasing bars use the
        // third.
        candleDataSet.setDecreasingColor(Color.parseColor(PriceConfig.getParamColor(context, "fxbs2", 1)));
        candleDataSet.setIncreasingColor(Color.parseColor(PriceConfig.getParamColor(context, "fxbs2", 2)));
        candleDataSet.setNeutralColor(Color.parseColor(PriceConfig.getParamColor(context, "fxbs2", 1)));
        candleDataSet.setShadowColorSameAsCandle(true);
        combinedData.setData(new CandleData(xTitle, candleDataSet));
        combinedData.setData(lineData);
        return combinedData;
    }

    // ══════════════════════════════════════════════
    // Chart data set factory methods
    // ══════════════════════════════════════════════

    public static CandleDataSet createCandleDataSet(Context context, ArrayList<CandleEntry> candleEntries) {
        // Standard price candles; the caller's entries are used as given.
        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Values are formatted with the shared DrawKLineF.decimalIndex format.
        candleDataSet.setValueDF(DrawKLineF.decimalIndex);
        candleDataSet.setDrawValues(false); //是否CandleStick 画Value（最大小值）
        candleDataSet.setDrawMaxMinValues(true);
        if (SettingsPrefs.getSettingsDarkMode(context)) {
            candleDataSet.setValueTextColor(Color.parseColor("#c8cfe5"));//字色
        } else {
            candleDataSet.setValueTextColor(Color.parseColor("#202840"));//字色
        }
        // chart type 0: bar chart without candle bodies
        if (PriceConfig.getChartType(context) == 0) {
            // Chart type 0 draws no bodies, only 1-pixel-wide shadows in the configured bar color.
            candleDataSet.setShowCandleBar(false);
            candleDataSet.setShadowWidth(1f);         //阴影宽度（线的宽度）
            candleDataSet.setNeutralColor(Color.parseColor(PriceConfig.getChartColorBar(context)));
        } else {
            // Any other chart type uses up/down colors, with neutral candles (open equals close)
            // shown in the up color.
            candleDataSet.setDecreasingColor(Color.parseColor(PriceConfig.getChartColorDown(context)));
            candleDataSet.setIncreasingColor(Color.parseColor(PriceConfig.getChartColorUp(context)));
            candleDataSet.setNeutralColor(Color.parseColor(PriceConfig.getChartColorUp(context)));
            candleDataSet.setShowCandleBar(true);
        }
        candleDataSet.setShadowColorSameAsCandle(true);
        return candleDataSet;
    }

    /**
     * 指标数据 空心蜡烛
     */
    public static CandleDataSet createHollowCandleDataSet(ArrayList<CandleEntry> candleEntries) {
        // Used with flat candles placed on an indicator value; highlighting is off and they sit on
        // the left axis.
        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // No body and stroke-only paint; a flat candle with a transparent neutral color leaves
        // nothing visible.
        candleDataSet.setShowCandleBar(false);

        //空心
        candleDataSet.setDecreasingPaintStyle(Paint.Style.STROKE);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        // Flat candles have open equal to close and so take this transparent neutral color.
        candleDataSet.setNeutralColor(Color.TRANSPARENT);
        candleDataSet.setShadowColorSameAsCandle(true);
        return candleDataSet;
    }

    public static BarDataSet createMacdBarDataSet(Context context, ArrayList<BarEntry> barEntries) {
        // The bar series for MACD; up and down colors match the price candles.
        BarDataSet set = new BarDataSet(barEntries, "macd");
        set.setBarSpacePercent(80f);//比例
        set.setHighlightEnabled(false);
        // Up/down colors come from the same PriceConfig chart colors as the candles, so the MACD
        // bars match the price chart.
        set.setColorUp(Color.parseColor(PriceConfig.getChartColorUp(context)));
        set.setColorDown(Color.parseColor(PriceConfig.getChartColorDown(context)));
        return set;
    }

    /**
     * Plain line with highlighting off; fillSize leading points are drawn transparent.
     */
    public static LineDataSet createLineDataSet(int color, ArrayList<Entry> entries, int fillSize) {
        return createStyledLineDataSet(color, entries, false, false, fillSize);
    }

    /**
     * Line with both vertical and horizontal highlight indicators, used for the first line of
     * price overlays.
     */
    public static LineDataSet createHighlightLineDataSet(int color, ArrayList<Entry> entries, int fillSize) {
        return createStyledLineDataSet(color, entries, true, true, fillSize);
    }

    /**
     * Line with only the vertical highlight indicator, used for the first line of sub-chart
     * indicators.
     */
    public static LineDataSet createVerticalHighlightLineDataSet(int color, ArrayList<Entry> entries, int fillSize) {
        return createStyledLineDataSet(color, entries, true, false, fillSize);
    }

    public static LineDataSet createTimeLineDataSet(Context context, ArrayList<Entry> entries, int fillSize) {
        // Time-sharing line with full crosshair highlighting; fillSize is the count of real points
        // ahead of any padding.
        LineDataSet indexDataSet = new LineDataSet(entries, "lineTime");
        indexDataSet.setHighlightEnabled(true);
        indexDataSet.setDrawVerticalHighlightIndicator(true);
        indexDataSet.setDrawHorizontalHighlightIndicator(true);
        int lineColor;
        // Starts with the night line color and switches to the day color when dark mode is off.
        String chartColor = PriceConfig.getChartColorTime(context, "night");
        if (SettingsPrefs.getSettingsDarkMode(context)) {
            indexDataSet.setHighLightColor(Color.parseColor("#c8cfe5"));
        } else {
            indexDataSet.setHighLightColor(Color.parseColor("#202840"));
            // Day mode reads its own line color after the highlight color is set.
            chartColor = PriceConfig.getChartColorTime(context, "day");
        }
        lineColor = Color.parseColor(chartColor);
        indexDataSet.setLineWidth(.8f);
        indexDataSet.setDrawCircles(false);//折线上的点
        // On API 18 and above the line is smoothed and filled with a gradient; older versions use
        // per-point colors instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            indexDataSet.setColor(lineColor);
            //画背景
            String rgb = chartColor.substring(chartColor.length() - 6);
            // Gradient runs from partial alpha 0x78 at the top to fully transparent, e.g.
            // "#783366CC" down to "#003366CC".
            int[] colors_bg = new int[]{Color.parseColor("#78" + rgb), Color.parseColor("#00" + rgb)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors_bg);
            gradientDrawable.setSize(DensityUtil.dip2px(context, ScreenUtil.getScreenWidth(context)), DensityUtil.dip2px(context, ScreenUtil.getScreenHeight(context) - 200));
            indexDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            // fillSize marks where real data ends, so the fill can stop before the padded tail.
            indexDataSet.setFillSize(fillSize);
            indexDataSet.setDrawFilled(true);
            indexDataSet.setFillDrawable(gradientDrawable);
        } else {
            // Per-point colors need one entry per point, including the padded ones.
            int size = entries.size();
            List<Integer> colors = new ArrayList<Integer>();

            // Real points use the line color and padded points are transparent; with 120 real
            // points and 242 total, points 120 to 241 are hidden.
            for (int i = 0; i < fillSize; i++) {
                colors.add(lineColor);
            }
            for (int i = fillSize; i < size; i++) {
                colors.add(Color.TRANSPARENT);
            }
            indexDataSet.setColors(colors);
        }
        return indexDataSet;
    }

    public static LineDataSet createStyledLineDataSet(int color, ArrayList<Entry> entries, boolean highLightEnabled, boolean drawHorizontalHighlightIndicator, int fillSize) {
        // The label is "line" plus the color int in decimal, e.g. Color.TRANSPARENT gives "line0",
        // so two sets of the same color share a label.
        LineDataSet indexDataSet = new LineDataSet(entries, "line" + color);
        // Highlight color comes from the shared DrawKLineF.titleColor.
        if (highLightEnabled) {
            indexDataSet.setHighlightEnabled(true);
            indexDataSet.setDrawVerticalHighlightIndicator(true);
            indexDataSet.setDrawHorizontalHighlightIndicator(drawHorizontalHighlightIndicator);
            indexDataSet.setHighLightColor(DrawKLineF.titleColor);
        } else {
            indexDataSet.setHighlightEnabled(false);
        }
        // A fillSize of 0 gives the whole line one color.
        if (fillSize == 0) {
            indexDataSet.setColor(color);
        } else {
            // Otherwise one color per entry: the first fillSize are transparent. With 5 entries
            // and fillSize 2 that is transparent, transparent, color, color, color. A fillSize at
            // or above the entry count hides the whole line, and a negative one, such as a
            // parameter of 0 minus 1, colors every point.
            int size = indexDataSet.getEntryCount();
            int[] colors = new int[size];
            // The loop covers each entry, so the array length always matches the entry count.
            for (int i = 0; i < size; i++) {
                if (i < fillSize) {
                    colors[i] = Color.TRANSPARENT;
                } else {
                    colors[i] = color;
                }
            }
            indexDataSet.setColors(colors);
        }
        // Line width and hidden point circles match the time line and close line.
        indexDataSet.setLineWidth(.8f);
        indexDataSet.setDrawCircles(false);//折线上的点
        return indexDataSet;
    }

    public static LineDataSet createCloseLineDataSet(int color, ArrayList<Entry> entries) {
        // Visible close-price line for chart type 2; not highlightable, so touches are picked up
        // by the other line sets.
        LineDataSet indexDataSet = new LineDataSet(entries, "close_line");
        indexDataSet.setHighlightEnabled(false);
        indexDataSet.setColor(color);
        indexDataSet.setLineWidth(.8f);
        indexDataSet.setDrawCircles(false);//折线上的点
        return indexDataSet;
    }

    public static CandleDataSet createCandleDataSetWithLabels(ArrayList<CandleEntry> candleEntries, String[] labelArray, boolean isNight) {
        // Flat candles that carry text labels, as used by FXBS1 with chart type 2.
        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        // labelArray gives one string per entry, shown as that candle's value text.
        candleDataSet.setValueFormatterStrs(labelArray);
        candleDataSet.setDrawValues(true);  //是否CandleStick 画Value
        candleDataSet.setValueTextSize(9f);
        candleDataSet.setDrawMaxMinValues(true);
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // The candles are transparent, so only the label text appears.
        candleDataSet.setColor(Color.TRANSPARENT);
        if (isNight) {
            candleDataSet.setValueTextColor(Color.parseColor("#c8cfe5"));  //字色
        } else {
            candleDataSet.setValueTextColor(Color.parseColor("#202840"));  //字色
        }
        return candleDataSet;
    }

    public static CandleDataSet createCandleDataSetWithBar(ArrayList<CandleEntry> kLineValues, boolean isNight) {
        // Flat, transparent candles with no labels; used with chart type 2 when a close line
        // replaces the candles.
        CandleDataSet candleDataSet = new CandleDataSet(kLineValues, "KLine");
        candleDataSet.setHighlightEnabled(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setValueDF(DrawKLineF.decimalIndex);
        candleDataSet.setDrawMaxMinValues(true);
        if (isNight) {
            candleDataSet.setValueTextColor(Color.parseColor("#c8cfe5"));  //字色
        } else {
            candleDataSet.setValueTextColor(Color.parseColor("#202840"));
        }
        // Transparent color with shadows matching it, so the candles take part in the data but are
        // not seen.
        candleDataSet.setColor(Color.TRANSPARENT);
        candleDataSet.setShadowColorSameAsCandle(true);
        return candleDataSet;
    }
}
