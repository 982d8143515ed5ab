package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): line, bar and candle data of one chart. Its
 * data sets are the bar sets, then the candle sets, then the line sets (the data set index handed
 * to onValueSelected counts in that order), which is also the drawing order.
 */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    public void setData(BarData data) {
        barData = data;
        collect();
    }

    public void setData(CandleData data) {
        candleData = data;
        collect();
    }

    public LineData getLineData() {
        return lineData;
    }

    private void collect() {
        dataSets.clear();
        if (barData != null) {
            dataSets.addAll(barData.getDataSets());
        }
        if (candleData != null) {
            dataSets.addAll(candleData.getDataSets());
        }
        if (lineData != null) {
            dataSets.addAll(lineData.getDataSets());
        }
    }
}
