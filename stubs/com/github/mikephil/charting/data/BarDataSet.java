package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): bars, each from zero to its value, coloured by
 * sign when up/down colours are set.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private float barSpacePercent = 15f;
    private Integer colorUp;
    private Integer colorDown;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setColorUp(int color) {
        colorUp = color;
    }

    public void setColorDown(int color) {
        colorDown = color;
    }

    /** The colour of the bar at list position index: up for values >= 0, down below, else the set's colour. */
    @Override
    public int getColor(int index) {
        Integer c = getYVals().get(index).getVal() >= 0 ? colorUp : colorDown;
        return c != null ? c : super.getColor(index);
    }
}
