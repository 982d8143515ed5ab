package com.github.mikephil.charting.listener;

/** Stand-in for the MPAndroidChart library (a renderer): names the chart's touch gestures (CombinedChart handles touch). */
public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, PINCH_ZOOM, LONG_PRESS, SINGLE_TAP, DOUBLE_TAP, FLING }
}
