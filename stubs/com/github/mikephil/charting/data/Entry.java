package com.github.mikephil.charting.data;

/** Stand-in for the MPAndroidChart library (a renderer): one value at one x index (the bar's list index). */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
