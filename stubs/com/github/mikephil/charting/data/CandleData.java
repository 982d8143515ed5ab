package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the MPAndroidChart library (a renderer): one candle data set over the x labels. */
public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(List<String> xVals, CandleDataSet dataSet) {
        super(xVals);
        dataSets.add(dataSet);
    }
}
