package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * Stand-in for the MPAndroidChart library (a renderer): the chart's content area (size less offsets)
 * and its touch matrix, whose x scale and translation (pixels) place the data in that area.
 * refresh keeps the x scale within 1..maximum (the maximum wins when below 1) and the translation
 * within the data.
 */
public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();
    private float maxScaleX = Float.MAX_VALUE;
    private float chartWidth;
    private float chartHeight;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public void setMaximumScaleX(float scale) {
        maxScaleX = scale;
    }

    public float getScaleX() {
        return value(Matrix.MSCALE_X);
    }

    public float getTransX() {
        return value(Matrix.MTRANS_X);
    }

    private float value(int index) {
        float[] v = new float[9];
        matrixTouch.getValues(v);
        return v[index];
    }

    /** Takes newMatrix as the touch matrix, keeps it within the limits and redraws chart if asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        float scale = Math.min(Math.max(v[Matrix.MSCALE_X], 1f), maxScaleX);
        float minTrans = Math.min(0f, -contentWidth() * (scale - 1f));
        v[Matrix.MSCALE_X] = scale;
        v[Matrix.MTRANS_X] = Math.max(minTrans, Math.min(v[Matrix.MTRANS_X], 0f));
        matrixTouch.setValues(v);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        return matrixTouch;
    }

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void setOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public float contentLeft() {
        return offsetLeft;
    }

    public float contentTop() {
        return offsetTop;
    }

    public float contentRight() {
        return chartWidth - offsetRight;
    }

    public float contentBottom() {
        return chartHeight - offsetBottom;
    }

    public float contentWidth() {
        return contentRight() - contentLeft();
    }

    public float contentHeight() {
        return contentBottom() - contentTop();
    }
}
