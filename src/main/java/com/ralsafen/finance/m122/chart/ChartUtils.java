package com.ralsafen.finance.m122.chart;

import com.github.mikephil.charting.charts.CombinedChart;
import com.ralsafen.finance.m122.bean.KLineBean;

/**
 * Checks on the master chart before a live quote is redrawn without rebuilding its data.
 */
public class ChartUtils {

    /** The chart holds data with data sets. */
    public static boolean isChartAvailable(CombinedChart chart) {
        return chart.getData() != null && chart.getData().getDataSetCount() > 0;
    }

    /** The chart's y range has been worked out. */
    public static boolean hasAxisData(CombinedChart chart) {
        return chart.getYChartMax() > chart.getYChartMin();
    }

    /** Every value lies within the chart's y range. */
    public static boolean isWithinRange(CombinedChart chart, float[] values) {
        for (float v : values) {
            if (v < chart.getYChartMin() || v > chart.getYChartMax()) {
                return false;
            }
        }
        return true;
    }

    /** The bar's low and high lie within the chart's y range. */
    public static boolean isWithinRange(CombinedChart chart, KLineBean bar) {
        return bar.low >= chart.getYChartMin() && bar.high <= chart.getYChartMax();
    }
}
