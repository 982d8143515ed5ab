package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Stand-in for the MPAndroidChart library (a renderer): bar data sets over the x labels. */
public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals);
        for (IBarDataSet set : dataSets) {
            this.dataSets.add((BarDataSet) set);
        }
    }
}
