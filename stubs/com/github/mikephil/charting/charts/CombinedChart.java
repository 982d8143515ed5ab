package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Stand-in for the MPAndroidChart library (a renderer): a view holding its CombinedData. Entry x
 * index i takes the column i-0.5..i+0.5 of the data width, which the view-port's touch matrix scales
 * and translates over the content area. The chart computes the visible x indexes from that, the y
 * range of the visible entries (of all entries without auto-scale), keeps highlights, and draws
 * plainly: bars, candles, lines, candle marks and max/min labels, y labels, crosshair.
 * Touch: a drag pans, a pinch zooms x, a long press highlights the entry under the finger (reported
 * through onValueSelected) and moving the finger moves it; a single tap, double tap and fling are
 * reported; lifting the finger ends the gesture (onChartGestureEnd).
 */
public class CombinedChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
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
    private Float pendingMoveX;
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

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    public Legend getLegend() {
        return legend;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortHandler.setOffsets(left, top, right, bottom);
        invalidate();
    }

    /** Scrolls so that x index xIndex is at the left edge (as far as the data allows). */
    public void moveViewToX(float xIndex) {
        if (viewPortHandler.contentWidth() <= 0) {
            pendingMoveX = xIndex;
            return;
        }
        pendingMoveX = null;
        Matrix m = viewPortHandler.getMatrixTouch();
        float[] v = new float[9];
        m.getValues(v);
        v[Matrix.MTRANS_X] = -(xIndex + 0.5f) / xRange() * viewPortHandler.contentWidth() * v[Matrix.MSCALE_X];
        m.setValues(v);
        viewPortHandler.refresh(m, this, true);
    }

    /** The first x index whose column centre is in view (0 before layout). */
    public int getLowestVisibleXIndex() {
        if (viewPortHandler.contentWidth() <= 0) {
            return 0;
        }
        int x = (int) Math.ceil(xAt(viewPortHandler.contentLeft()) - 0.01f);
        return Math.max(0, Math.min(x, getXValCount() - 1));
    }

    /** The last x index whose column centre is in view (the last index before layout, -1 without data). */
    public int getHighestVisibleXIndex() {
        if (viewPortHandler.contentWidth() <= 0) {
            return getXValCount() - 1;
        }
        int x = (int) Math.floor(xAt(viewPortHandler.contentRight()) + 0.01f);
        return Math.min(getXValCount() - 1, Math.max(x, 0));
    }

    /** The bottom of the y range (visible entries with auto-scale, else all). */
    public float getYChartMin() {
        return yRange()[0];
    }

    public float getYChartMax() {
        return yRange()[1];
    }

    public Highlight[] getHighlighted() {
        return highlighted;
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

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDeceleration = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFriction = coef;
    }

    private float xRange() {
        return Math.max(1, getXValCount());
    }

    private float scaleX() {
        return viewPortHandler.getScaleX();
    }

    /** Pixel x of the centre of x index x. */
    private float px(float x) {
        return viewPortHandler.contentLeft() + (x + 0.5f) / xRange() * viewPortHandler.contentWidth() * scaleX()
                + viewPortHandler.getTransX();
    }

    /** x index (fractional) at pixel px. */
    private float xAt(float px) {
        return (px - viewPortHandler.contentLeft() - viewPortHandler.getTransX())
                / (viewPortHandler.contentWidth() * scaleX()) * xRange() - 0.5f;
    }

    private float py(float y, float[] range) {
        return viewPortHandler.contentBottom() - (y - range[0]) / (range[1] - range[0]) * viewPortHandler.contentHeight();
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
        if (data == null || getXValCount() == 0 || viewPortHandler.contentWidth() <= 0) {
            return;
        }
        int x = Math.max(0, Math.min(Math.round(xAt(px)), getXValCount() - 1));
        List<DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).isHighlightEnabled() ? sets.get(i).getEntryForXIndex(x) : null;
            if (e != null) {
                if (highlighted != null && highlighted.length == 1 && highlighted[0] != null
                        && highlighted[0].getXIndex() == x && highlighted[0].getDataSetIndex() == i) {
                    return;
                }
                Highlight h = new Highlight(x, i);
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
        if (pendingMoveX != null) {
            moveViewToX(pendingMoveX);
        } else {
            viewPortHandler.refresh(viewPortHandler.getMatrixTouch(), this, true);
        }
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
        ViewPortHandler vp = viewPortHandler;
        if (vp.contentWidth() <= 0 || vp.contentHeight() <= 0) {
            return;
        }
        float[] range = yRange();
        int lo = getLowestVisibleXIndex();
        int hi = getHighestVisibleXIndex();
        drawYAxis(canvas, axisLeft, range, d);
        drawYAxis(canvas, axisRight, range, d);
        if (xAxis.isDrawLabelsEnabled() && hi >= lo) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? vp.contentBottom() + paint.getTextSize() + 2 * d : vp.contentTop() - 2 * d;
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(data.getXVals().get(lo), vp.contentLeft(), y, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(data.getXVals().get(hi), vp.contentRight(), y, paint);
        }
        float column = vp.contentWidth() * scaleX() / xRange();
        canvas.save();
        canvas.clipRect(vp.contentLeft(), vp.contentTop(), vp.contentRight(), vp.contentBottom());
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            List<? extends Entry> vals = set.getYVals();
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                if (e.getXIndex() < lo - 1 || e.getXIndex() > hi + 1) {
                    continue;
                }
                float x = px(e.getXIndex());
                if (set instanceof BarDataSet) {
                    BarDataSet bars = (BarDataSet) set;
                    float half = column * (1 - bars.getBarSpacePercent() / 100f) / 2;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(bars.getBarColor(i));
                    float y0 = py(0, range);
                    float y1 = py(e.getVal(), range);
                    canvas.drawRect(x - half, Math.min(y0, y1), x + half, Math.max(y0, y1), paint);
                } else if (set instanceof CandleDataSet) {
                    drawCandle(canvas, (CandleDataSet) set, i, x, column, range, d);
                } else if (i > 0) {
                    Entry p = vals.get(i - 1);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(set.getColor(i));
                    paint.setStrokeWidth(((LineDataSet) set).getLineWidth() * d);
                    canvas.drawLine(px(p.getXIndex()), py(p.getVal(), range), x, py(e.getVal(), range), paint);
                }
            }
        }
        canvas.restore();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set instanceof CandleDataSet) {
                drawCandleValues(canvas, (CandleDataSet) set, range, lo, hi, d);
            }
        }
        drawHighlights(canvas, range, d);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * d);
            canvas.drawRect(vp.contentLeft(), vp.contentTop(), vp.contentRight(), vp.contentBottom(), paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, float d) {
        ViewPortHandler vp = viewPortHandler;
        boolean right = axis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        int count = Math.max(2, axis.getLabelCount());
        float[] dash = axis.getGridDash();
        paint.setStrokeWidth(d / 2);
        paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = py(value, range);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.getGridColor());
                paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0] * d, dash[1] * d}, dash[2]));
                canvas.drawLine(vp.contentLeft(), y, vp.contentRight(), y, paint);
                paint.setPathEffect(null);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(value), right ? vp.contentRight() + 2 * d : vp.contentLeft() - 2 * d,
                        y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && range[0] <= 0 && range[1] >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axis.getZeroLineColor());
            canvas.drawLine(vp.contentLeft(), py(0, range), vp.contentRight(), py(0, range), paint);
        }
    }

    private void drawCandle(Canvas canvas, CandleDataSet set, int i, float x, float column, float[] range, float d) {
        CandleEntry e = set.getYVals().get(i);
        float half = column * 0.35f;
        float open = py(e.getOpen(), range);
        float close = py(e.getClose(), range);
        paint.setColor(set.getCandleColor(i));
        paint.setStrokeWidth(set.getShadowWidth() * d);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, py(e.getHigh(), range), x, py(e.getLow(), range), paint);
        if (set.getShowCandleBar()) {
            paint.setStyle(e.getClose() >= e.getOpen() ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
            canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 1), paint);
        } else {
            canvas.drawLine(x - half, open, x, open, paint);
            canvas.drawLine(x, close, x + half, close, paint);
        }
    }

    /** The strings set for the candles (null or empty for none) and the visible max/min labels. */
    private void drawCandleValues(Canvas canvas, CandleDataSet set, float[] range, int lo, int hi, float d) {
        String[] strs = set.getValueFormatterStrs();
        List<CandleEntry> vals = set.getYVals();
        CandleEntry max = null;
        CandleEntry min = null;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(set.getValueTextSize() * d);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < vals.size(); i++) {
            CandleEntry e = vals.get(i);
            if (e.getXIndex() < lo || e.getXIndex() > hi) {
                continue;
            }
            if (set.isDrawValuesEnabled() && strs != null && i < strs.length && strs[i] != null && strs[i].length() > 0) {
                canvas.drawText(strs[i], px(e.getXIndex()), py(e.getHigh(), range) - 3 * d, paint);
            }
            if (max == null || e.getHigh() > max.getHigh()) {
                max = e;
            }
            if (min == null || e.getLow() < min.getLow()) {
                min = e;
            }
        }
        if (set.isDrawMaxMinValues() && max != null) {
            StringBuilder pattern = new StringBuilder(set.getValueDF() > 0 ? "0." : "0");
            for (int i = 0; i < set.getValueDF(); i++) {
                pattern.append('0');
            }
            DecimalFormat df = new DecimalFormat(pattern.toString());
            canvas.drawText(df.format(max.getHigh()), px(max.getXIndex()), py(max.getHigh(), range) - 2 * d, paint);
            canvas.drawText(df.format(min.getLow()), px(min.getXIndex()), py(min.getLow(), range) + paint.getTextSize(), paint);
        }
    }

    /** A vertical line per highlight, and a horizontal one with the value where its line set asks for it. */
    private void drawHighlights(Canvas canvas, float[] range, float d) {
        if (highlighted == null) {
            return;
        }
        ViewPortHandler vp = viewPortHandler;
        for (Highlight h : highlighted) {
            float x = h == null ? -1 : px(h.getXIndex());
            if (x < vp.contentLeft() || x > vp.contentRight()) {
                continue;
            }
            DataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(d);
            paint.setColor(line != null ? line.getHighLightColor() : Color.GRAY);
            if (line == null || line.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(x, vp.contentTop(), x, vp.contentBottom(), paint);
            }
            Entry e = line != null && line.isHorizontalHighlightIndicatorEnabled() ? line.getEntryForXIndex(h.getXIndex()) : null;
            if (e != null) {
                float y = py(e.getVal(), range);
                canvas.drawLine(vp.contentLeft(), y, vp.contentRight(), y, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(10 * d);
                canvas.drawText(h.getDf() != null ? h.getDf().format(e.getVal()) : String.valueOf(e.getVal()),
                        vp.contentRight() + 2 * d, y + paint.getTextSize() / 3, paint);
            }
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
            if (!dragEnabled || highlighting || scaleDetector.isInProgress()) {
                return false;
            }
            lastGesture = ChartGesture.DRAG;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            Matrix m = viewPortHandler.getMatrixTouch();
            m.postTranslate(-distanceX, 0);
            viewPortHandler.refresh(m, CombinedChart.this, true);
            if (gestureListener != null) {
                gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartGesture.SINGLE_TAP;
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(e);
            }
            return true;
        }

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
            float factor = detector.getScaleFactor();
            lastGesture = ChartGesture.PINCH_ZOOM;
            Matrix m = viewPortHandler.getMatrixTouch();
            m.postScale(factor, 1f, detector.getFocusX() - viewPortHandler.contentLeft(), 0f);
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
