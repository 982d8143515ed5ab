package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): candles and their style, the strings drawn
 * over them (one per candle, null or empty for none, at any zoom) and the max/min labels.
 */
public class CandleDataSet extends DataSet<CandleEntry> {
    private boolean showCandleBar = true;
    private boolean shadowColorSameAsCandle;
    private float shadowWidth = 1f;
    private Integer increasingColor;
    private Integer decreasingColor;
    private Integer neutralColor;
    private Integer colorUp;
    private Integer colorDown;
    private Paint.Style increasingPaintStyle = Paint.Style.FILL;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private String[] valueFormatterStrs;
    private int valueDF = 2;
    private boolean drawMaxMinValues;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    public boolean getShowCandleBar() {
        return showCandleBar;
    }

    public void setShowCandleBar(boolean show) {
        showCandleBar = show;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        shadowColorSameAsCandle = same;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public void setNeutralColor(int color) {
        neutralColor = color;
    }

    /** Up colour that takes the place of the increasing colour. */
    public void setColorUp(int color) {
        colorUp = color;
    }

    /** Down colour that takes the place of the decreasing colour. */
    public void setColorDown(int color) {
        colorDown = color;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return increasingPaintStyle;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return decreasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    public String[] getValueFormatterStrs() {
        return valueFormatterStrs;
    }

    /** The string at i is drawn over candle i instead of a number. */
    public void setValueFormatterStrs(String[] strs) {
        valueFormatterStrs = strs;
    }

    public int getValueDF() {
        return valueDF;
    }

    /** The number of decimals of the max/min labels. */
    public void setValueDF(int decimals) {
        valueDF = decimals;
    }

    public boolean isDrawMaxMinValues() {
        return drawMaxMinValues;
    }

    /** Marks the highest high and the lowest low of the visible candles with their values. */
    public void setDrawMaxMinValues(boolean draw) {
        drawMaxMinValues = draw;
    }

    /**
     * The colour of the candle at list position index. Rising: up, else increasing, else neutral;
     * falling: down, else decreasing, else neutral; open == close: neutral, else up. Without any of
     * them the set's colour for index.
     */
    public int getCandleColor(int index) {
        CandleEntry e = getYVals().get(index);
        Integer c;
        if (e.getClose() > e.getOpen()) {
            c = first(colorUp, increasingColor, neutralColor);
        } else if (e.getClose() < e.getOpen()) {
            c = first(colorDown, decreasingColor, neutralColor);
        } else {
            c = first(neutralColor, colorUp, increasingColor);
        }
        return c != null ? c : getColor(index);
    }

    private static Integer first(Integer a, Integer b, Integer c) {
        return a != null ? a : b != null ? b : c;
    }
}
