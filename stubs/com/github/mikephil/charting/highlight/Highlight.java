package com.github.mikephil.charting.highlight;

import java.text.DecimalFormat;

/**
 * Stand-in for the MPAndroidChart library (a renderer): a highlighted x index in one data set, and the
 * format of the value label the chart draws at the crosshair.
 */
public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;
    private DecimalFormat df;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public DecimalFormat getDf() {
        return df;
    }

    public void setDf(DecimalFormat df) {
        this.df = df;
    }
}
