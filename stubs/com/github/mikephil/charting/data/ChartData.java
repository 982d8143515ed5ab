package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the MPAndroidChart library (a renderer): the x labels and the data sets of a chart. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    protected final List<T> dataSets = new ArrayList<T>();

    protected ChartData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
