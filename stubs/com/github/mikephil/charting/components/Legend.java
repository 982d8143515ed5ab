package com.github.mikephil.charting.components;

/** Stand-in for the MPAndroidChart library (a renderer): the legend, only switched on or off (never drawn). */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
