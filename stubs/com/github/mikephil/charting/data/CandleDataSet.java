package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): candles, their colours and the style, value
 * strings and max/min labels set on them (kept only; the chart draws plain candles).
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

    public void setShowCandleBar(boolean show) {
        showCandleBar = show;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        shadowColorSameAsCandle = same;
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

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingPaintStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    public void setValueFormatterStrs(String[] strs) {
        valueFormatterStrs = strs;
    }

    public void setValueDF(int decimals) {
        valueDF = decimals;
    }

    public void setDrawMaxMinValues(boolean draw) {
        drawMaxMinValues = draw;
    }

    /**
     * The colour of the candle at list position index. Rising: up, else increasing, else neutral;
     * falling: down, else decreasing, else neutral; open == close: neutral, else up. Without any of
     * them the set's colour for index.
     */
    @Override
    public int getColor(int index) {
        CandleEntry e = getYVals().get(index);
        Integer c;
        if (e.getClose() > e.getOpen()) {
            c = first(colorUp, increasingColor, neutralColor);
        } else if (e.getClose() < e.getOpen()) {
            c = first(colorDown, decreasingColor, neutralColor);
        } else {
            c = first(neutralColor, colorUp, increasingColor);
        }
        return c != null ? c : super.getColor(index);
    }

    private static Integer first(Integer a, Integer b, Integer c) {
        return a != null ? a : b != null ? b : c;
    }
}
