package com.github.mikephil.charting.data;

/** Stand-in for the MPAndroidChart library (a renderer): one bar value at one x index. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
