package com.github.mikephil.charting.highlight;

import java.text.DecimalFormat;

/** Stand-in for the MPAndroidChart library (a renderer): a highlighted x index, and the value format set on it. */
public class Highlight {
    private final int xIndex;
    private DecimalFormat df;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setDf(DecimalFormat df) {
        this.df = df;
    }
}
