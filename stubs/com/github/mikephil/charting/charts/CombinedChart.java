/*
 * Imitates the library's CombinedChart as a plain View that works out visible indexes and the y
 * range on each call, from its data and the ViewPortHandler's touch matrix. Unlike the library, it
 * draws no legend or description and does not glide after a fling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): a view holding its CombinedData. Entry x
 * index i takes the column i-0.5..i+0.5 of the data width, which the view-port's touch matrix scales
 * and translates over the content area (the view less its offsets). The chart computes the visible x
 * indexes from that, the y range of the visible entries (of all entries without auto-scale), keeps
 * highlights, and draws plainly: bars, candles and lines in their colours, y labels, the first and
 * last visible x labels, the border and a line at each highlight.
 * Touch: a drag pans, a pinch zooms x, a long press highlights the entry under the finger (reported
 * through onValueSelected) and moving the finger moves it; a single tap, double tap and fling are
 * reported; lifting the finger ends the gesture (onChartGestureEnd).
 */
public class CombinedChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private CombinedData data;
    private Highlight[] highlighted;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private MotionEvent currentEvent;
    private boolean highlighting;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private String description = "";
    private String noDataText = "";
    private int noDataTextColor = Color.GRAY;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private int borderColor = Color.GRAY;
    private boolean dragEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean autoScaleMinMax;
    private boolean dragDeceleration = true;
    private float dragDecelerationFriction = 0.9f;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Gestures gestures = new Gestures();
        gestureDetector = new GestureDetector(context, gestures);
        scaleDetector = new ScaleGestureDetector(context, gestures);
        scaleDetector.setQuickScaleEnabled(false);
    }

    public CombinedData getData() {
        return data;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only refreshes the matrix, whereas the library recomputes axis ranges and offsets here; this
     * chart works those out on each draw instead.
     */
    public void notifyDataSetChanged() {
        viewPortHandler.refresh(viewPortHandler.getMatrixTouch(), this, false);
    }

    public int getXValCount() {
        return data == null ? 0 : data.getXValCount();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend is handed out but never drawn here, while the library draws it beside the chart
     * when it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /** Scrolls so that x index xIndex is at the left edge (as far as the data allows). */
    public void moveViewToX(float xIndex) {
        Matrix m = viewPortHandler.getMatrixTouch();
        float[] v = new float[9];
        m.getValues(v);
        v[Matrix.MTRANS_X] = -(xIndex + 0.5f) / xRange() * v[Matrix.MSCALE_X];
        m.setValues(v);
        viewPortHandler.refresh(m, this, true);
    }

    /** The first x index whose column centre is in view. */
    public int getLowestVisibleXIndex() {
        int x = (int) Math.ceil(xAt(0f) - 0.01f);
        return Math.max(0, Math.min(x, getXValCount() - 1));
    }

    /** The last x index whose column centre is in view (-1 without data). */
    public int getHighestVisibleXIndex() {
        int x = (int) Math.floor(xAt(1f) + 0.01f);
        return Math.min(getXValCount() - 1, Math.max(x, 0));
    }

    /** The bottom of the y range (visible entries with auto-scale, else all). */
    public float getYChartMin() {
        return yRange()[0];
    }

    public float getYChartMax() {
        return yRange()[1];
    }

    /** Sets the highlights without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** Sets one highlight, or none for null, without telling the listener. */
    public void highlightValue(Highlight high) {
        highlightValues(high == null ? null : new Highlight[]{high});
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * The description is stored but never drawn, while the library draws it on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * The flag is stored but never read. A pinch here scales x only, whereas the library also
     * scales y when this is on.
     */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    /**
     * The deceleration settings are stored but never read. After a fling this chart stays put,
     * while the library, when deceleration is enabled, keeps scrolling with a decaying speed.
     */
    public void setDragDecelerationEnabled(boolean enabled) {
        dragDeceleration = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFriction = coef;
    }

    private float left() {
        return offsetLeft;
    }

    private float top() {
        return offsetTop;
    }

    private float right() {
        return getWidth() - offsetRight;
    }

    private float bottom() {
        return getHeight() - offsetBottom;
    }

    private float width() {
        return right() - left();
    }

    private float height() {
        return bottom() - top();
    }

    private float xRange() {
        return Math.max(1, getXValCount());
    }

    /** The touch matrix's x scale and x translation (in content widths). */
    private float[] touch() {
        float[] v = new float[9];
        viewPortHandler.getMatrixTouch().getValues(v);
        return new float[]{v[Matrix.MSCALE_X], v[Matrix.MTRANS_X]};
    }

    /** Pixel x of the centre of x index x. */
    private float px(float x) {
        float[] t = touch();
        return left() + ((x + 0.5f) / xRange() * t[0] + t[1]) * width();
    }

    /** x index (fractional) at the fraction f of the content width. */
    private float xAt(float f) {
        float[] t = touch();
        return (f - t[1]) / t[0] * xRange() - 0.5f;
    }

    private float py(float y, float[] range) {
        return bottom() - (y - range[0]) / (range[1] - range[0]) * height();
    }

    private float[] yRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (data != null) {
            int lo = autoScaleMinMax ? getLowestVisibleXIndex() : 0;
            int hi = autoScaleMinMax ? getHighestVisibleXIndex() : Integer.MAX_VALUE;
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    if (e.getXIndex() >= lo && e.getXIndex() <= hi) {
                        boolean candle = e instanceof CandleEntry;
                        min = Math.min(min, candle ? ((CandleEntry) e).getLow() : e.getVal());
                        max = Math.max(max, candle ? ((CandleEntry) e).getHigh() : e.getVal());
                    }
                }
            }
            LineData line = data.getLineData();
            if (line != null && !Float.isNaN(line.getmCenterValue()) && min <= max) {
                float center = line.getmCenterValue();
                float half = Math.max(max - center, center - min);
                min = center - half;
                max = center + half;
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        if (min == max) {
            min -= 1;
            max += 1;
        }
        return new float[]{min, max};
    }

    /** Highlights the entry of the first highlight-enabled data set at the x index under pixel px. */
    private void highlightTouch(float px) {
        if (data == null || getXValCount() == 0 || width() <= 0) {
            return;
        }
        int x = Math.max(0, Math.min(Math.round(xAt((px - left()) / width())), getXValCount() - 1));
        List<DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).isHighlightEnabled() ? entryAt(sets.get(i), x) : null;
            if (e != null) {
                if (highlighted != null && highlighted.length == 1 && highlighted[0] != null
                        && highlighted[0].getXIndex() == x) {
                    return;
                }
                Highlight h = new Highlight(x);
                highlightValues(new Highlight[]{h});
                if (selectionListener != null) {
                    selectionListener.onValueSelected(e, i, h);
                }
                return;
            }
        }
        highlightValues(null);
        if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
    }

    /** The entry of set at x index xIndex, or null. */
    private static Entry entryAt(DataSet<? extends Entry> set, int xIndex) {
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartGesture.NONE;
            highlighting = false;
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        scaleDetector.onTouchEvent(event);
        if (highlighting && action == MotionEvent.ACTION_MOVE) {
            highlightTouch(event.getX());
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            highlighting = false;
            if (gestureListener != null) {
                gestureListener.onChartGestureEnd(event, lastGesture);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * d);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            if (noDataText != null && noDataText.length() > 0) {
                paint.setColor(noDataTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        if (width() <= 0 || height() <= 0) {
            return;
        }
        float[] range = yRange();
        int lo = getLowestVisibleXIndex();
        int hi = getHighestVisibleXIndex();
        drawYLabels(canvas, axisLeft, false, range, d);
        drawYLabels(canvas, axisRight, true, range, d);
        if (xAxis.isDrawLabelsEnabled() && hi >= lo) {
            float y = bottom() + paint.getTextSize() + 2 * d;
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(data.getXVals().get(lo), left(), y, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(data.getXVals().get(hi), right(), y, paint);
        }
        float half = width() * touch()[0] / xRange() * 0.35f;
        canvas.save();
        canvas.clipRect(left(), top(), right(), bottom());
        paint.setStrokeWidth(d);
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            List<? extends Entry> vals = set.getYVals();
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                if (e.getXIndex() < lo - 1 || e.getXIndex() > hi + 1) {
                    continue;
                }
                float x = px(e.getXIndex());
                paint.setColor(set.getColor(i));
                if (set instanceof BarDataSet) {
                    paint.setStyle(Paint.Style.FILL);
                    float y0 = py(0, range);
                    float y1 = py(e.getVal(), range);
                    canvas.drawRect(x - half, Math.min(y0, y1), x + half, Math.max(y0, y1), paint);
                } else if (set instanceof CandleDataSet) {
                    CandleEntry c = (CandleEntry) e;
                    float open = py(c.getOpen(), range);
                    float close = py(c.getClose(), range);
                    canvas.drawLine(x, py(c.getHigh(), range), x, py(c.getLow(), range), paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1), paint);
                } else if (i > 0) {
                    Entry p = vals.get(i - 1);
                    canvas.drawLine(px(p.getXIndex()), py(p.getVal(), range), x, py(e.getVal(), range), paint);
                }
            }
        }
        canvas.restore();
        paint.setColor(Color.GRAY);
        for (int i = 0; highlighted != null && i < highlighted.length; i++) {
            float x = highlighted[i] == null ? -1 : px(highlighted[i].getXIndex());
            if (x >= left() && x <= right()) {
                canvas.drawLine(x, top(), x, bottom(), paint);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * d);
            canvas.drawRect(left(), top(), right(), bottom(), paint);
        }
    }

    /** The axis labels spread evenly over the y range, beside the content area. */
    private void drawYLabels(Canvas canvas, YAxis axis, boolean right, float[] range, float d) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        int count = Math.max(2, axis.getLabelCount());
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            canvas.drawText(axis.getFormattedLabel(value), right ? right() + 2 * d : left() - 2 * d,
                    py(value, range) + paint.getTextSize() / 3, paint);
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartGesture.LONG_PRESS;
            highlighting = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (gestureListener != null) {
                gestureListener.onChartLongPressed(e);
            }
            highlightTouch(e.getX());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragEnabled || highlighting || scaleDetector.isInProgress() || width() <= 0) {
                return false;
            }
            lastGesture = ChartGesture.DRAG;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            Matrix m = viewPortHandler.getMatrixTouch();
            m.postTranslate(-distanceX / width(), 0);
            viewPortHandler.refresh(m, CombinedChart.this, true);
            if (gestureListener != null) {
                gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            }
            return true;
        }

        /**
         * Only reports the tap, whereas the library by default also highlights the value tapped.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(e);
            }
            return true;
        }

        /**
         * Only reports the double tap, whereas the library by default zooms in on one.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartGesture.DOUBLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartGesture.FLING;
            if (gestureListener != null) {
                gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (width() <= 0) {
                return false;
            }
            float factor = detector.getScaleFactor();
            lastGesture = ChartGesture.PINCH_ZOOM;
            Matrix m = viewPortHandler.getMatrixTouch();
            m.postScale(factor, 1f, (detector.getFocusX() - left()) / width(), 0f);
            viewPortHandler.refresh(m, CombinedChart.this, true);
            if (gestureListener != null) {
                gestureListener.onChartScale(currentEvent, factor, 1f);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return dragEnabled;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
