/*
 * Formats each y-axis label with the DecimalFormat passed in, so labels show that format's
 * decimals.
 */
package com.ralsafen.finance.m122.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y-axis labels in the quote's decimal format.
 */
public class AxisValueFormatter implements YAxisValueFormatter {
    /**
     * Stored as given, not copied.
     */
    private final DecimalFormat df;

    public AxisValueFormatter(DecimalFormat df) {
        this.df = df;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return df.format(value);
    }
}
