package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

/**
 * Stand-in for the MPAndroidChart library (a renderer): the chart's touch matrix, whose x scale and
 * translation place the data in the content area, the translation counted in content widths.
 * refresh keeps the x scale within 1..maximum (the maximum wins when below 1) and the translation
 * within the data.
 */
public class ViewPortHandler {
    private final Matrix matrixTouch = new Matrix();
    private float maxScaleX = Float.MAX_VALUE;

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public void setMaximumScaleX(float scale) {
        maxScaleX = scale;
    }

    /** Takes newMatrix as the touch matrix, keeps it within the limits and redraws chart if asked. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        float scale = Math.min(Math.max(v[Matrix.MSCALE_X], 1f), maxScaleX);
        v[Matrix.MSCALE_X] = scale;
        v[Matrix.MTRANS_X] = Math.max(Math.min(0f, 1f - scale), Math.min(v[Matrix.MTRANS_X], 0f));
        matrixTouch.setValues(v);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        return matrixTouch;
    }
}
