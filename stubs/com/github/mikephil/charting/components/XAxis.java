package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart library (a renderer): the x axis (the chart puts its labels below). */
public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
