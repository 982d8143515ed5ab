package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): line data sets over the x labels, and the
 * value the y axis is centred on (symmetric above and below), if one is set.
 */
public class LineData extends ChartData<LineDataSet> {
    private float centerValue = Float.NaN;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals);
        for (ILineDataSet set : dataSets) {
            this.dataSets.add((LineDataSet) set);
        }
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals);
        dataSets.add((LineDataSet) dataSet);
    }

    /** NaN when no centre is set. */
    public float getmCenterValue() {
        return centerValue;
    }

    public void setmCenterValue(float value) {
        centerValue = value;
    }
}
