/*
 * Draws a candlestick price chart in two stacked panels: a master panel with candles plus one
 * overlay indicator, and a deputy panel with one separate indicator. onCreateView reads the
 * arguments and sets up views and charts, then requestKLineData asks KLineRequester for bars,
 * which return through onKLineLoaded. buildChartData turns klineBeans into dateLabels and
 * candleEntries, and the two refresh methods compute the indicators and build each panel's
 * CombinedData. Live quotes come in through onPriceUpdate and are posted to the handler, and
 * updateLastBar either merges the quote into the last bar or appends a new bar. Gesture listeners
 * copy the touched chart's matrix onto the other chart, and a selection in either panel highlights
 * the same index in both and fills the value labels.
 */
package com.ralsafen.finance.m122.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.callback.ProgressCallback;
import com.ralsafen.finance.m000.util.DecimalFormats;
import com.ralsafen.finance.m000.util.DensityUtil;
import com.ralsafen.finance.m000.util.ParseUtil;
import com.ralsafen.finance.m000.util.SignHelper;
import com.ralsafen.finance.m000.util.StatusBarUtils;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m122.bean.DataParse;
import com.ralsafen.finance.m122.bean.KLineBean;
import com.ralsafen.finance.m122.chart.AxisValueFormatter;
import com.ralsafen.finance.m122.chart.ChartUtils;
import com.ralsafen.finance.m122.chart.IndicatorCalculator;
import com.ralsafen.finance.m122.chart.IndicatorChartFactory;
import com.ralsafen.finance.m122.chart.KLineRequester;
import com.ralsafen.finance.m122.listener.HighOpenPanel;
import com.ralsafen.finance.m122.listener.PriceListener;
import com.ralsafen.finance.m125.colors.ColorCircleView;
import com.ralsafen.finance.m125.chart.IndexNames;
import com.ralsafen.finance.price.config.PriceConfig;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Indicator results are kept in indicatorValues under one index per indicator: master overlays at
 * masterIndex (0 to 3), deputy indicators at deputyIndex + 4. The label, title and color arrays
 * use the same indexing.
 */
public class DrawKLineF extends BaseKLineFragment implements PriceListener {

    /**
     * Static, so the value is shared by every instance. It selects an entry of decimalFormats and
     * the scale used by formatValue, so valid values are 0 to 4. onCreateView overwrites it from
     * the "decimal" argument when that argument parses as an integer.
     */
    public static int decimalIndex = 2;
    /**
     * Ordered by number of decimals, so decimalIndex 2 selects TWO_DECIMALS. The chosen format
     * drives the axis label formatters and the highlight format set in the selection listeners.
     */
    public static final DecimalFormat[] decimalFormats = new DecimalFormat[]{DecimalFormats.ZERO_DECIMALS, DecimalFormats.ONE_DECIMAL, DecimalFormats.TWO_DECIMALS, DecimalFormats.THREE_DECIMALS, DecimalFormats.FOUR_DECIMALS};
    /**
     * Message code under which onPriceUpdate posts a PriceData to the handler.
     */
    private static final int PRICETYPE_FORMAT = 903;
    /**
     * Static and reassigned in applyTheme, so the most recent theme choice applies to every
     * instance.
     */
    public static int titleColor = Color.parseColor("#ff2d2f3a");
    @BindView(R.id.kline_chart_master)
    CombinedChart klineChartMaster;
    @BindView(R.id.kline_chart_deputy)
    CombinedChart klineChartDeputy;
    /**
     * Row of master value labels. It is hidden while a request is loading, when there is no data,
     * and while masterHidden is true.
     */
    @BindView(R.id.data2show_master)
    LinearLayout data2show_master;
    @BindView(R.id.data2show_deputy)
    LinearLayout data2show_deputy;
    /**
     * parameter_master1 to parameter_master4 are gathered into masterParamViews by
     * initIndicatorViews. The point_line circles beside them are gathered into pointCircles in the
     * same order.
     */
    @BindView(R.id.parameter_master1)
    TextView parameter_master1;
    @BindView(R.id.point_line1)
    ColorCircleView point_line1;
    @BindView(R.id.parameter_master2)
    TextView parameter_master2;
    @BindView(R.id.point_line2)
    ColorCircleView point_line2;
    @BindView(R.id.parameter_master3)
    TextView parameter_master3;
    @BindView(R.id.point_line3)
    ColorCircleView point_line3;
    @BindView(R.id.parameter_master4)
    TextView parameter_master4;
    @BindView(R.id.point_line4)
    ColorCircleView point_line4;
    @BindView(R.id.parameter_deputy1)
    TextView parameter_deputy1;
    @BindView(R.id.parameter_deputy2)
    TextView parameter_deputy2;
    /**
     * Shows the deputy indicator title when nothing is selected, and is emptied when a bar is
     * selected so that the per-line values take its place.
     */
    @BindView(R.id.parameter_deputy_default)
    TextView parameter_deputy_default;
    @BindView(R.id.parameter_deputy4)
    TextView parameter_deputy4;
    @BindView(R.id.parameter_deputy3)
    TextView parameter_deputy3;
    @BindView(R.id.rl_deputy)
    RelativeLayout rl_deputy;
    /**
     * The axes are kept after setupMasterChart and setupDeputyChart so that refreshDeputyChart can
     * toggle the deputy zero line later.
     */
    XAxis masterXAxis;
    XAxis deputyXAxis;
    YAxis masterLeftAxis;
    YAxis deputyLeftAxis;
    YAxis masterRightAxis;
    YAxis deputyRightAxis;
    /**
     * The host activity cast in onAttach(Activity). It displays the open, high, low and close
     * values of the selected bar and receives single taps.
     */
    HighOpenPanel highOpenPanel;
    Activity activity;
    TextView[] masterParamViews;
    TextView[] deputyParamViews;
    private ColorCircleView[] pointCircles;
    /**
     * Number of label and circle slots. buildMasterData hides slot pointCount - 1, and also slot
     * pointCount - 2 for the single-line overlay.
     */
    private int pointCount = 4;
    /**
     * Assigned from IndexNames.indicatorLabelNames without a copy, so the rewrites of rows 0 and 2
     * in initIndicatorViews change that shared array itself.
     */
    private String[][] indicatorLabels;
    /**
     * Indexed as [indicator][line][bar]. The bar dimension is filled by the IndicatorCalculator
     * results in buildMasterData, buildDeputyData and fillLatestValues.
     */
    private float[][][] indicatorValues;
    /**
     * Each entry has the form "ID(p1,p2,...)", built from IndexNames.indexIds and the configured
     * parameter values.
     */
    private String[] indicatorTitles;
    private int[][] indicatorColors;
    private Context context;
    private String selectedType;
    private String priceCode;
    private String decimalText;
    private String flag;
    /**
     * Period key passed to KLineRequester and mapped to seconds by getPeriodSeconds. "day", "week"
     * and "month" follow their own new-bar rule in updateLastBar.
     */
    private String timeFlag = "day";
    private int defaultTimeValue = 7; // 日K
    /**
     * Values below 7 select the date format with hours and minutes in requestKLineData.
     */
    private int timeValue = 7; // 日K
    /**
     * Visible window recorded on each drag. resetZoom sets both ends to 0, which
     * refreshDeputyChart reads as "not scrolled yet".
     */
    private int visibleStartIndex;
    private int visibleEndIndex;
    /**
     * Bars in time order, with the last bar holding the live quote. Dates are numeric strings in
     * the same unit as periodSeconds and quote times, because updateLastBar subtracts one from the
     * other.
     */
    private List<KLineBean> klineBeans;
    private ArrayList<String> dateLabels; /* 时间数据 */
    /**
     * Entry i describes klineBeans.get(i). appendBar and mergeQuote keep klineBeans, dateLabels
     * and candleEntries the same length.
     */
    private ArrayList<CandleEntry> candleEntries;
    /**
     * Last quote whose code matched priceCode. mergeQuote and appendBar read the price from this
     * field, not from their arguments.
     */
    private PriceData latestPrice;
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    private int periodSeconds;
    /**
     * Index last passed through onBarSelected. onBarUpdated uses it to refresh the panel when the
     * live bar is the one selected.
     */
    private int highlightIndex;
    /**
     * Master overlay selector, 0 to 3, used by buildMasterData and fillLatestValues.
     */
    private int masterIndex = 0;
    private int deputyIndex = 0;
    /**
     * Always deputyIndex + 4. onCreateView, updateParams and selectIndicators each reset it
     * whenever deputyIndex changes.
     */
    private int deputyParamIndex = 0;
    /**
     * True while a cross-hair selection is active. While it is true, invalidateMaster does not
     * redraw, so live updates do not move the shown values.
     */
    private boolean highlighted = false;
    /**
     * When true, the master labels stay hidden and the master chart data is built with the
     * masterHidden flag passed to IndicatorChartFactory.
     */
    private boolean masterHidden;
    private boolean deputyHidden;
    // 主图左偏移量
    private int offsetLeft = 8;
    // 主图顶部偏移量
    private int offsetTop = 16;
    // 主图底部偏移量
    private int offsetBottom = 36;
    // 主图右侧偏移量
    private int offsetRight = 120;
    // 主图和副图的刷新handler
    private final int masterRefreshWhat = 0x111;
    /**
     * Redraws from scheduleMasterRefresh, scheduleDeputyRefresh and onBarUpdated are posted with a
     * 300 ms delay instead of running at once.
     */
    private final int deputyRefreshWhat = 0x222;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the fragment. This is what moves quote updates off the caller's thread.
     */
    private final Handler handler = new Handler ( ) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case masterRefreshWhat:
                    klineChartMaster.notifyDataSetChanged();
                    klineChartDeputy.notifyDataSetChanged();
                    klineChartMaster.invalidate();
                    klineChartDeputy.invalidate();
                    break;
                case deputyRefreshWhat:
                    klineChartDeputy.notifyDataSetChanged();
                    klineChartDeputy.invalidate();
                    break;
                case PRICETYPE_FORMAT: /*价格结果*/
                    // Quotes whose code does not match priceCode are dropped, as are quotes with
                    // no code. Only a matching quote replaces latestPrice and updates the last
                    // bar.
                    if (!TextUtils.isEmpty(priceCode) && null != msg.obj && ((PriceData) msg.obj).getPrice_code() != null && priceCode.equals(((PriceData) msg.obj).getPrice_code())) {
                        latestPrice = (PriceData) msg.obj;
                        updateLastBar( latestPrice );
                    }
                    break;
            }
        }
    };
    /*上次暂停的时间*/
    private int lastPauseTime = -1;
    /**
     * False until the first scheduleMasterRefresh. While false, buildChartData applies resetZoom
     * and refreshDeputyChart scrolls to the last bar.
     */
    private boolean chartsReady = false;
    /**
     * Set at each request and cleared only after a successful build. An empty response leaves it
     * true, so updateLastBar ignores quotes until the next load succeeds.
     */
    private boolean loadingData = false;
    private int backgroundColor = Color.parseColor("#ff1b1c21");
    private final float gridDashLength = 6f;
    private final float gridDashSpace = 6f;

    private final float dragFriction = 0.75f;
    private float zoomScale = 4f;
    private final float defaultScaleY = 1f;
    private final int invalidIndex = -1;
    private int textColor = Color.parseColor("#ffc8cfe5");
    private int labelColor = Color.parseColor("#ffc8cfe5");
    private int gridColor = Color.parseColor("#ff2d2f3a");
    /**
     * Bars meant to fit the first view. resetZoom scales X by size / 45, so 180 bars give a scale
     * of 4 and about 45 bars on screen.
     */
    private final float maxVisibleBars = 45;
    /**
     * Last-bar values of the master overlay lines, or the last bar's low and high for a one-line
     * overlay, filled by fillLatestValues.
     */
    private float[] latestMasterValues = new float[4];
    /**
     * Overlay values plus the last close, checked against the master chart's range when the chart
     * type is 2. Index 4 is used only for the four-line overlay.
     */
    private float[] latestHighlightValues = new float[5];
    private Long lastQuoteTime = 0L;
    private ProgressCallback progressCallback;

    public DrawKLineF() {
    }

    @Override
    public void onPriceUpdate(PriceData data) {
        if (data != null) {
            Message message = handler.obtainMessage();
            message.what = PRICETYPE_FORMAT;
            message.obj = data;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 设置数据显示界面的数值颜色
     */
    private void applyParamTextColors() {
        for (int i = 0; i < masterParamViews.length; i++) {
            masterParamViews[i].setTextColor(textColor);
        }
        parameter_deputy_default.setTextColor(textColor);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            progressCallback = (ProgressCallback) activity;
            this.highOpenPanel = (HighOpenPanel) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ProgressCallback,HighOpenPanel");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause time in seconds so that onResume can measure how long the screen was
        // away.
        lastPauseTime = SignHelper.currentSeconds(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastPauseTime > 0) {
            if (SignHelper.currentSeconds(context) - lastPauseTime > 30) {
                requestKLineData();
            } else {
                // 刷新指标数值的显示
                if (PriceConfig.isChartRefresh4KLine(context)) {
                    // Rebuilds labels, titles and colors from the current parameters. The flag is
                    // then cleared so this rebuild runs once per change.
                    initIndicatorViews();// 显示选中的指标
                    PriceConfig.setChartRefresh4KLine(context, false);
                    // 需要计算
                    if (klineBeans != null && klineBeans.size() > 0) {
                        // Recomputes every indicator with the new parameters over the bars already
                        // loaded, without a new request.
                        buildChartData();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m122kline_f, container, false);
        ButterKnife.bind(this, view);
        applyTheme();
        view.setBackgroundColor(backgroundColor);
        StatusBarUtils.adjust(this, view);
        selectedType = getArguments().getString("selected");
        priceCode = getArguments().getString("code");
        decimalText = getArguments().getString("decimal");
        getArguments().getString("lastclose");
        flag = getArguments().getString("flag");
        timeFlag = getArguments().getString("timeflag");
        timeValue = getArguments().getInt("timeValue");
        masterIndex = getArguments().getInt("indexMaster");
        deputyIndex = getArguments().getInt("indexDeputy");
        // Deputy results live 4 slots after the four master overlays.
        deputyParamIndex = deputyIndex + 4;
        masterHidden = getArguments().getBoolean("isGoneMaster");
        deputyHidden = getArguments().getBoolean("isGoneDeputy");
        // A non-numeric value is ignored, which leaves the previous static decimalIndex in place.
        if (!"".equals(decimalText) && decimalText != null) {
            try {
                decimalIndex = Integer.valueOf(decimalText);
            } catch (NumberFormatException e) {
                // ignore it
            }
        }
        if (flag == null) {
            flag = "hq";
        }
        // Replaces the field defaults with pixel values converted from dp, which the chart
        // viewport offsets use.
        offsetLeft = DensityUtil.dip2px(getContext(), 4.0f);
        offsetTop = DensityUtil.dip2px(getContext(), 8.0f);
        offsetBottom = DensityUtil.dip2px(getContext(), 18.0f);
        offsetRight = DensityUtil.dip2px(getContext(), 60.0f);
        initIndicatorViews();
        setupChartListeners();
        applyParamTextColors();

        // Starts with an empty list rather than null, so size checks made before the response
        // arrives see no bars.
        klineBeans = new ArrayList<>();
        requestKLineData();
        return view;
    }

    /**
     * 主副图联动，或者点击选中
     */
    private void setupChartListeners() {
        klineChartDeputy.setOnChartGestureListener(new ChartGestureListener( klineChartDeputy, klineChartMaster ));
        klineChartMaster.setOnChartGestureListener(new ChartGestureListener( klineChartMaster, klineChartDeputy ));
        setupMasterChart();
        setupDeputyChart();
        klineChartDeputy.setOnChartValueSelectedListener(new OnChartValueSelectedListener ( ) {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                highlighted = true;
                // The highlight takes the current decimal format, so cross-hair values match the
                // axis precision.
                h.setDf(decimalFormats[decimalIndex]);
                klineChartMaster.highlightValues(new Highlight[]{h});
                onBarSelected(h.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                klineChartMaster.highlightValue(null);
                klineChartDeputy.highlightValue(null);
            }
        });
        klineChartMaster.setOnChartValueSelectedListener(new OnChartValueSelectedListener ( ) {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                highlighted = true;
                h.setDf(decimalFormats[decimalIndex]);
                klineChartDeputy.highlightValues(new Highlight[]{h});
                onBarSelected(h.getXIndex());
            }

            @Override
            public void onNothingSelected() {
                klineChartMaster.highlightValue(null);
                klineChartDeputy.highlightValue(null);
            }
        });
    }

    /**
     * Clears the selection in both charts, restores the deputy title, and shows master values for
     * the last visible bar. It also hides the high/open panel if it is showing.
     */
    private void clearHighlights() {
        highlighted = false;
        klineChartMaster.highlightValue(null);
        klineChartDeputy.highlightValue(null);
        resetDeputyLabels();
        showValuesAt(klineChartMaster.getHighestVisibleXIndex());
        if (highOpenPanel.isVisible()) {
            highOpenPanel.hideHighOpenValue();
        }
    }

    /**
     * Updates the visible range indices and clears highlights.
     */
    public void updateVisibleRange() {
        visibleStartIndex = klineChartMaster.getLowestVisibleXIndex();
        visibleEndIndex = klineChartMaster.getHighestVisibleXIndex();
        showValuesAt(visibleEndIndex);
        clearHighlights();
    }

    /**
     * Initializes master chart settings and axes.
     */
    private void setupMasterChart() {
        klineChartMaster.setDrawBorders(true);
        klineChartMaster.setBorderWidth(0.6f);
        klineChartMaster.setBorderColor(gridColor);// grid color
        klineChartMaster.setDescription("");
        klineChartMaster.setDragEnabled(true);// drag-enable
        klineChartMaster.setScaleYEnabled(false);// y axis cannot zoom
        klineChartMaster.setNoDataText("");
        klineChartMaster.setNoDataTextColor(textColor);
        klineChartMaster.getLegend().setEnabled(false);

        masterXAxis = klineChartMaster.getXAxis();
        masterXAxis.setDrawLabels(true); /* 视图中加入文本 */
        masterXAxis.setDrawGridLines(true); /* 视图中加入网格线 */
        masterXAxis.enableGridDashedLine(gridDashLength, gridDashSpace, 0);
        masterXAxis.setDrawAxisLine(false);// 坐标边框
        masterXAxis.setTextColor(textColor);// x 轴坐标文字的颜色
        masterXAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 位置
        masterXAxis.setGridColor(gridColor);

        masterLeftAxis = klineChartMaster.getAxisLeft();
        masterLeftAxis.setDrawLabels(false);
        masterLeftAxis.setDrawGridLines(false);
        masterLeftAxis.setDrawAxisLine(false);
        masterLeftAxis.setValueFormatter(new AxisValueFormatter ( decimalFormats[decimalIndex] ));

        masterRightAxis = klineChartMaster.getAxisRight();
        masterRightAxis.setDrawLabels(true); /* 右侧是否文本标注 */
        masterRightAxis.setLabelCount(5, true);
        masterRightAxis.setDrawGridLines(true); /* 视图中加入网格线 */
        masterRightAxis.enableGridDashedLine(gridDashLength, gridDashSpace, 0);
        masterRightAxis.setDrawAxisLine(false);
        masterRightAxis.setTextColor(textColor);
        masterRightAxis.setGridColor(gridColor);
        masterRightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        masterRightAxis.setValueFormatter(new AxisValueFormatter ( decimalFormats[decimalIndex] ));

        klineChartMaster.setAutoScaleMinMaxEnabled(true);
        klineChartMaster.setDragDecelerationEnabled(true);
        klineChartMaster.setDragDecelerationFrictionCoef(dragFriction);
    }

    /**
     * Initializes deputy chart settings and axes.
     */
    private void setupDeputyChart() {
        klineChartDeputy.setDrawBorders(true);
        klineChartDeputy.setBorderWidth(0.6f);
        klineChartDeputy.setBorderColor(gridColor);// grid color
        klineChartDeputy.setDescription("");
        klineChartDeputy.setDragEnabled(true);// drag-enable
        klineChartDeputy.setScaleYEnabled(false);// y axis cannot zoom
        klineChartDeputy.setNoDataText("");
        klineChartDeputy.getLegend().setEnabled(false);

        deputyXAxis = klineChartDeputy.getXAxis();
        deputyXAxis.setDrawLabels(false); /* 视图中加入文本 */
        deputyXAxis.setDrawGridLines(true); /* 视图中加入网格线 */
        deputyXAxis.enableGridDashedLine(gridDashLength, gridDashSpace, 0);
        deputyXAxis.setDrawAxisLine(false);
        deputyXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        deputyXAxis.setGridColor(gridColor);

        deputyLeftAxis = klineChartDeputy.getAxisLeft();
        deputyLeftAxis.setDrawLabels(false); /* 左侧是否文本标注 */
        deputyLeftAxis.setDrawGridLines(false); /* 视图中加入网格线 */
        deputyLeftAxis.setDrawAxisLine(false); /* 坐标边框 */

        deputyRightAxis = klineChartDeputy.getAxisRight();
        deputyRightAxis.setDrawLabels(true); /* 右侧是否文本标注 */
        deputyRightAxis.setLabelCount(3, true);
        deputyRightAxis.setDrawGridLines(true); /* 视图中加入网格线 */
        deputyRightAxis.enableGridDashedLine(gridDashLength, gridDashSpace, 0);
        deputyRightAxis.setDrawAxisLine(false);
        deputyRightAxis.setTextColor(textColor);
        deputyRightAxis.setGridColor(gridColor);
        deputyRightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        deputyRightAxis.setValueFormatter(new AxisValueFormatter ( decimalFormats[decimalIndex] ));

        klineChartDeputy.setAutoScaleMinMaxEnabled(true);
        klineChartDeputy.setDragDecelerationEnabled(true);
        klineChartDeputy.setDragDecelerationFrictionCoef(dragFriction);
    }

    /**
     * Refreshes the master chart and its labels.
     */
    private void refreshMasterChart() {
        if (context != null) {
            updateMasterVisibility();
            applyPointColors();
            klineChartMaster.setData(buildMasterData());
            klineChartMaster.setViewPortOffsets(offsetLeft, offsetTop, offsetRight, offsetBottom);
            klineChartDeputy.setViewPortOffsets(offsetLeft, offsetLeft, offsetRight, offsetTop);

            showValuesAt(klineBeans.size() - 1);
            klineChartMaster.moveViewToX(klineBeans.size() - 1);
        }
    }

    /**
     * Refreshes the deputy chart and its labels.
     */
    private void refreshDeputyChart() {
        data2show_deputy.setVisibility(View.VISIBLE);
        if (deputyIndex == 0) {
            deputyRightAxis.setDrawZeroLine(true);
            deputyRightAxis.setZeroLineColor(Color.parseColor("#f847bd"));
        } else {
            deputyRightAxis.setDrawZeroLine(false);
        }
        applyDeputyColors();
        klineChartDeputy.setData(buildDeputyData());
        resetDeputyLabels();
        // first load data size ,scroll to last one or update, scroll to visible index
        if (!chartsReady) {
            klineChartDeputy.moveViewToX(klineBeans.size() - 1);
            // This first scheduleMasterRefresh also sets chartsReady, which ends the first-load
            // path.
            scheduleMasterRefresh();
        } else {
            if (visibleEndIndex != 0 && visibleEndIndex != visibleStartIndex) {
                klineChartDeputy.moveViewToX(visibleStartIndex); // 滚动索引位置
            } else {
                klineChartDeputy.moveViewToX(klineBeans.size() - 1);
            }
            scheduleDeputyRefresh();
        }
    }

    /**
     * Public API to programmatically scroll charts to the last bar.
     */
    public void scrollToLatest() {
        if (klineChartDeputy != null && klineChartMaster != null && klineBeans != null && klineBeans.size() > 0) {
            klineChartDeputy.moveViewToX(klineBeans.size() - 1);
            klineChartMaster.moveViewToX(klineBeans.size() - 1);
            scheduleMasterRefresh();
        }
    }

    /**
     * Sets chartsReady and redraws both charts after 300 ms.
     */
    private void scheduleMasterRefresh() {
        chartsReady = true;
        this.handler.sendEmptyMessageDelayed(masterRefreshWhat, 300);
    }

    private void scheduleDeputyRefresh() {
        this.handler.sendEmptyMessageDelayed(deputyRefreshWhat, 300);
    }

    /* 重新加载数据 */
    public void updateParams(String timeFlag, int timeValue, int masterIndex, int deputyIndex,
                             boolean masterHidden, boolean deputyHidden) {
        this.timeFlag = timeFlag;
        this.timeValue = timeValue;
        this.masterIndex = masterIndex;
        this.deputyIndex = deputyIndex;
        this.masterHidden = masterHidden;
        this.deputyHidden = deputyHidden;
        deputyParamIndex = this.deputyIndex + 4;
        requestKLineData();
    }

    /* 选择指标（不需重新加载数据） */
    public void selectIndicators(int master, int deputy) {
        if (klineBeans != null && klineBeans.size() > 0) {
            if (masterIndex != master) {
                masterIndex = master;
                refreshMasterChart();
            }
            if (deputyIndex != deputy) {
                deputyIndex = deputy;
                deputyParamIndex = deputyIndex + 4;
                refreshDeputyChart();
            }
        }
    }

    /* 主图指标显示/隐藏 */
    public void setMasterHidden(boolean hideMaster) {
        this.masterHidden = hideMaster;
        updateMasterVisibility();
        refreshMasterData();
        scheduleMasterRefresh();
    }

    /**
     * new BigDecimal(float) takes the float's exact binary value, and HALF_UP rounds halves away
     * from zero. Example: (2.5f, 0) gives "3", (-2.5f, 0) gives "-3", and (12.3456f, 2) gives
     * "12.35". toPlainString never uses exponent notation.
     */
    public static String formatValue(float value, int decimal) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.toPlainString();
    }

    /*----------------------------建立数据----------------------------*/
    private void buildChartData() {
        dateLabels = new ArrayList<>();
        candleEntries = new ArrayList<>();
        indicatorValues = new float[IndexNames.indexIds.length] [4] [klineBeans.size()];
        for (int i = 0; i < klineBeans.size(); i++) {
            KLineBean data = klineBeans.get(i);
            dateLabels.add(SignHelper.formatDate(data.date, dateFormat));
            // CandleEntry takes its x index first, then high, low, open and close.
            candleEntries.add(new CandleEntry(i, data.high, data.low, data.open, data.close));
        }
        if (!chartsReady) {
            resetZoom();
        }
        refreshMasterChart();
        refreshDeputyChart();
    }

    /**
     * 计算最大缩放提示
     *
     * @param itemCounts 数据个数
     *
     * @return 缩放值
     */
    private float computeMaxScale(float itemCounts) {
        float maxScale = itemCounts < 45 ? itemCounts / 2 : itemCounts;
        return (maxScale / 127) * 5;
    }

    /*重置缩放*/
    private void resetZoom() {
        visibleStartIndex = 0;
        visibleEndIndex = 0;
        final float maxScale = computeMaxScale(dateLabels.size());
        zoomScale = klineBeans.size() / maxVisibleBars;
        ViewPortHandler handlerDeputy = klineChartDeputy.getViewPortHandler();
        handlerDeputy.setMaximumScaleX(maxScale);
        handlerDeputy.getMatrixTouch().postScale(zoomScale, defaultScaleY);
        ViewPortHandler handlerMaster = klineChartMaster.getViewPortHandler();
        handlerMaster.setMaximumScaleX(maxScale);
        handlerMaster.getMatrixTouch().postScale(zoomScale, defaultScaleY);
    }

    /*----------------------------请求数据----------------------------*/
    private void requestKLineData() {
        progressCallback.progressVisible();
        highlighted = false;
        loadingData = true;
        periodSeconds = this.getPeriodSeconds();
        // Per the field comments, 7 is daily, so shorter periods get a time of day in their
        // labels.
        if (timeValue < 7) {
            dateFormat = "yyyy-MM-dd HH:mm";
        } else {
            dateFormat = "yyyy-MM-dd";
        }
        data2show_master.setVisibility(View.GONE);
        data2show_deputy.setVisibility(View.GONE);
        new KLineRequester().request(flag, selectedType, priceCode, timeFlag, getContext(), this);
    }

    /**
     * Hides both label rows and the progress indicator. loadingData is left as it was.
     */
    private void showNoData() {
        klineChartMaster.setNoDataText("暂无数据");
        data2show_master.setVisibility(View.GONE);
        data2show_deputy.setVisibility(View.GONE);
        progressCallback.progressGone();
    }

    @Override
    public void onKLineLoaded(String response) {
        if (context != null) {
            klineBeans = DataParse.getKLineDatas(response);
            if (klineBeans == null || klineBeans.size() == 0) {
                showNoData();
                return;
            }
            progressCallback.progressGone();
            buildChartData();
            loadingData = false;
        }
    }

    /**
     * 黑暗模式
     */
    private void applyTheme() {
        if (SettingsPrefs.getSettingsDarkMode(activity)) {
            backgroundColor = getResources().getColor(R.color.activity_bg_night);
            gridColor = getResources().getColor(R.color.divider_bg_night);
            titleColor = getResources().getColor(R.color.item_title_color_night);
            textColor = getResources().getColor(R.color.kline_draw_macd_color_night);
        } else {
            backgroundColor = getResources().getColor(R.color.activity_bg);
            gridColor = Color.parseColor("#ff646464");
            titleColor = getResources().getColor(R.color.divider_bg_night);
            textColor = getResources().getColor(R.color.kline_draw_macd_color_day);
        }
    }

    /**
     * Day, week and month start a new bar only when the quote is more than one period after the
     * bar's start. Example (daily, 86400 s): bar T with quote T+90000 appends, while T+3600
     * merges. Other periods append when the gap is positive and below two periods. Example (min5,
     * 300 s): T+400 appends, while T+700 or T-10 merges.
     */
    private synchronized void updateLastBar(PriceData price) {
        if (context != null && !loadingData && klineBeans != null && klineBeans.size() > 0 && price != null) {
            KLineBean data = klineBeans.get(klineBeans.size() - 1);
            // Both times go through Long.parseLong. A non-numeric date or quote time throws
            // NumberFormatException, which is not caught here.
            long barTime = Long.parseLong(data.date);
            final boolean isShift;
            long quoteTime = Long.parseLong(price.getPrice_quotetime());
            isShift = (timeFlag.equals("day") || timeFlag.equals("week") || timeFlag.equals("month")) ? (quoteTime - barTime > periodSeconds)
                        : (quoteTime - barTime > 0) && ((quoteTime - barTime) < 2 * periodSeconds);
            if (isShift) {
                data = appendBar(data, periodSeconds);
            } else {
                data = mergeQuote(data);
            }
            onBarUpdated(isShift);
        }
    }

    /**
     * Returns 0 for any unknown flag. With 0, the intraday rule in updateLastBar needs 0 < gap <
     * 0, so every quote is merged.
     */
    private int getPeriodSeconds() {
        int value = 0;
        if ("min1".equals(timeFlag)) {
            value = 60;
        } else if ("min5".equals(timeFlag)) {
            value = 60 * 5;
        } else if ("min15".equals(timeFlag)) {
            value = 60 * 15;
        } else if ("min30".equals(timeFlag)) {
            value = 60 * 30;
        } else if ("min60".equals(timeFlag)) {
            value = 60 * 60;
        } else if ("hr2".equals(timeFlag)) {
            value = 60 * 60 * 2;
        } else if ("hr4".equals(timeFlag)) {
            value = 60 * 60 * 4;
        } else if ("day".equals(timeFlag)) {
            value = 60 * 60 * 24;
        } else if ("week".equals(timeFlag)) {
            value = 60 * 60 * 24 * 7;
        } else if ("month".equals(timeFlag)) {
            value = 60 * 60 * 24 * 30;
        }
        return value;
    }

    /* in the last bar 在最后一条合并 */
    private KLineBean mergeQuote(KLineBean data) {
        if (ParseUtil.parseFloat( latestPrice.getPrice_last() ) > data.high) {
            data.high = Float.valueOf( latestPrice.getPrice_last() );
        }
        if (ParseUtil.parseFloat( latestPrice.getPrice_last() ) < data.low) {
            data.low = Float.valueOf( latestPrice.getPrice_last() );
        }
        data.close = Float.valueOf( latestPrice.getPrice_last() );
        // The candle sets hold candleEntries, so the last candle takes the merged prices too.
        candleEntries.set(candleEntries.size() - 1, new CandleEntry(klineBeans.size() - 1, data.high, data.low, data.open, data.close));
        klineBeans.remove(klineBeans.size() - 1);
        klineBeans.add(data);
        return data;
    }

    /**
     * 追加时间数据
     *
     * @param data           K线
     * @param periodSeconds  周期秒数
     *
     * @return 新增的K线
     */
    private KLineBean appendBar(KLineBean data, int periodSeconds) {
        KLineBean newData = new KLineBean ( );
        newData.date = String.valueOf(Long.parseLong(data.date) + periodSeconds);
        newData.open = Float.valueOf( latestPrice.getPrice_last() );
        newData.close = Float.valueOf( latestPrice.getPrice_last() );
        newData.high = Float.valueOf( latestPrice.getPrice_last() );
        newData.low = Float.valueOf( latestPrice.getPrice_last() );
        klineBeans.add(newData);
        dateLabels.add(SignHelper.formatDate(newData.date, dateFormat));
        candleEntries.add(new CandleEntry(klineBeans.size() - 1, newData.high, newData.low, newData.open, newData.close));
        return newData;
    }

    /**
     * A new bar, or a series shorter than 80 bars, rebuilds the master data in full. Otherwise
     * updateMasterIndicators redraws only when ChartUtils accepts the new values. The deputy is
     * rebuilt unless hidden, and a selection on the live bar is refreshed.
     */
    private void onBarUpdated(boolean newBar) {
        if (newBar || klineBeans.size() < 80) {
            refreshMasterData();
        } else {
            updateMasterIndicators();
        }
        if (!deputyHidden) {
            klineChartDeputy.setData(buildDeputyData());
        }
        if (highlighted && highlightIndex == klineBeans.size() - 1) {
            onBarSelected(highlightIndex);
        }
        this.handler.sendEmptyMessageDelayed(masterRefreshWhat, 300);
    }

    /**
     * Chart type 2 checks an array of overlay values plus the last close, filled only with the
     * close when the master is hidden. Other chart types check the last bar, and the overlay
     * values too when shown. A redraw happens only when ChartUtils.isWithinRange accepts them.
     */
    private void updateMasterIndicators() {
        if (PriceConfig.getChartType(context) == 2) {
            if (ChartUtils.isChartAvailable(klineChartMaster)) {
                if (masterHidden) {
                    for (int i = 0; i < this.latestHighlightValues.length; i++) {
                        latestHighlightValues[i] = klineBeans.get(klineBeans.size() - 1).close;
                    }
                } else {
                    fillLatestValues();// 填充值
                    for (int i = 0; i < latestMasterValues.length; i++) {
                        latestHighlightValues[i] = latestMasterValues[i];
                    }
                    // The four-line overlay fills slots 0 to 3, so the close goes into slot 4. The
                    // three-line overlays leave slot 3 free for it.
                    if (masterIndex == 2) {
                        latestHighlightValues[4] = klineBeans.get(klineBeans.size() - 1).close;
                    } else {
                        latestHighlightValues[3] = klineBeans.get(klineBeans.size() - 1).close;
                    }
                }
                if (ChartUtils.isWithinRange(klineChartMaster, latestHighlightValues)) {
                    invalidateMaster();
                }
                return;
            }
        } else if (masterHidden) {
            if (ChartUtils.hasAxisData(klineChartMaster) && ChartUtils.isWithinRange(klineChartMaster, getLastBarOrNew())) {
                invalidateMaster();
            }
        } else if (ChartUtils.hasAxisData(klineChartMaster) && ChartUtils.isChartAvailable(klineChartMaster)) {
            fillLatestValues();
            if (ChartUtils.isWithinRange(klineChartMaster, getLastBarOrNew()) && ChartUtils.isWithinRange(klineChartMaster, latestMasterValues)) {
                invalidateMaster();
            }
        }
    }

    /**
     * Returns a new empty bean when no bars are loaded, so the range check always gets a non-null
     * bar.
     */
    private KLineBean getLastBarOrNew() {
        return hasBars() ? klineBeans.get(klineBeans.size() - 1) : new KLineBean ( );
    }

    private boolean hasBars() {
        return klineBeans != null && klineBeans.size() > 0;
    }

    /**
     * Recomputes the current overlay over all bars and copies each line's value at the last bar.
     * The single-line overlay stores the last bar's low and high instead. Example: masterIndex 2
     * computes 4 lines and fills latestMasterValues[0..3].
     */
    private void fillLatestValues() {
        int indicatorLines = 3;
        switch (masterIndex) {
            case 0:
                indicatorValues[masterIndex] = IndicatorCalculator.calcMa(context, klineBeans);
                indicatorLines = 3;
                break;
            case 1:
                indicatorValues[masterIndex] = IndicatorCalculator.calcBoll(context, klineBeans);
                indicatorLines = 3;
                break;
            case 2:
                indicatorValues[masterIndex] = IndicatorCalculator.calcExpma(context, klineBeans);
                indicatorLines = 4;
                break;
            case 3:
                indicatorValues[masterIndex] = IndicatorCalculator.calcFxbs1(context, klineBeans);
                indicatorLines = 1;
                break;
            default:
                indicatorValues[masterIndex] = IndicatorCalculator.calcMa(context, klineBeans);
        }
        if (indicatorLines <= 1) {
            latestMasterValues[0] = klineBeans.get(klineBeans.size() - 1).low;
            latestMasterValues[1] = klineBeans.get(klineBeans.size() - 1).high;
        } else {
            for (int i = 0; i < indicatorLines; i++) {
                latestMasterValues[i] = indicatorValues[masterIndex][i][klineBeans.size() - 1];
            }
        }
    }

    private void refreshMasterData() {
        klineChartMaster.setData(buildMasterData());
    }

    /**
     * Skipped while a selection is shown. Labels move to the last bar only when it is visible.
     * Example: with 100 bars, a highest visible index of 99 gives 98 < 99 and updates, while 90
     * does not.
     */
    private void invalidateMaster() {
        if (!highlighted) {
            klineChartMaster.notifyDataSetChanged();
            klineChartMaster.invalidate();
            if (!masterHidden && klineBeans.size() - 2 < klineChartMaster.getHighestVisibleXIndex()) {
                showValuesAt(klineBeans.size() - 1);
            }
        }
    }

    private void updateMasterVisibility() {
        if (masterHidden) {
            data2show_master.setVisibility(View.GONE);
        } else {
            data2show_master.setVisibility(View.VISIBLE);
        }
    }

    /*------------------------------设置显示------------------------------*/
    private void initIndicatorViews() {
        pointCircles = new ColorCircleView[]{point_line1, point_line2, point_line3, point_line4};
        masterParamViews = new TextView[]{parameter_master1, parameter_master2, parameter_master3, parameter_master4};
        deputyParamViews = new TextView[]{parameter_deputy1, parameter_deputy2, parameter_deputy3, parameter_deputy4};
        /*指标数据的显示UI*/
        indicatorLabels = IndexNames.indicatorLabelNames;
        int indicatorColumns = IndexNames.indexIds.length;
        // The bar dimension stays null until buildChartData reallocates the array.
        indicatorValues = new float[indicatorColumns] [4] [];
        indicatorTitles = new String[indicatorColumns];
        indicatorColors = new int[indicatorColumns] [];
        for (int i = 0; i < indicatorLabels[0].length; i++) {
            int param = PriceConfig.getParamValue(context, IndexNames.paramKeys[0], i);
            indicatorLabels[0][i] = ("MA" + param) + ":";
        }
        for (int j = 0; j < indicatorLabels[2].length; j++) {
            int param = PriceConfig.getParamValue(context, IndexNames.paramKeys[2], j);
            indicatorLabels[2][j] = (IndexNames.indexIds[2] + param) + ":";
        }
        for (int i = 0; i < indicatorColumns; i++) { // 遍历每一个指标
            indicatorTitles[i] = IndexNames.indexIds[i] + "(";
            int value;
            int paramSize = IndexNames.paramSlots[i].length;
            int lastParamIndex = paramSize - 1;
            for (int j = 0; j < paramSize; j++) {
                value = PriceConfig.getParamValue(context, IndexNames.paramKeys[i], j);
                // Every value except the last is followed by a comma, and the last closes the
                // parenthesis. Example: values 12, 26, 9 give "ID(12,26,9)", where ID is
                // IndexNames.indexIds[i].
                indicatorTitles[i] += ("" + value + ((j != lastParamIndex) ? "," : ")"));
            }
            int colorSize = IndexNames.colorSlots[i].length;
            int[] indicatorColor = new int[colorSize];
            for (int j = 0; j < colorSize; j++) {
                // Color.parseColor throws IllegalArgumentException if the stored color string
                // cannot be parsed.
                indicatorColor[j] = Color.parseColor(PriceConfig.getParamColor(context, IndexNames.paramKeys[i], j));
            }
            indicatorColors[i] = indicatorColor;
        }
    }

    /*设置颜色*/
    private void applyPointColors() {
        for (int j = 0; j < indicatorColors[masterIndex].length; j++) { // paramCount
            pointCircles[j].setColorCircle(0);
            pointCircles[j].setCircleBorder(0);
            pointCircles[j].setColorBackground(indicatorColors[masterIndex] [j]);
        }
    }

    /**
     * 副图指标显示
     */
    private void applyDeputyColors() {
        for (int j = 0; j < indicatorColors[deputyParamIndex].length; j++) { // paramCount
            deputyParamViews[j].setTextColor(indicatorColors[deputyParamIndex] [j]);
        }
    }

    /**
     * Indices past the end are clamped to the last bar before the master labels are filled.
     */
    private void showValuesAt(int index) {
        showMasterValuesAt(index >= klineBeans.size() ? klineBeans.size() - 1 : index);
    }

    /**
     * Returns early with no bars or when the master is hidden. Negative indices become 0.
     * indicatorValues[masterIndex] must already be computed for every bar.
     */
    private void showMasterValuesAt(int index) {
        if (klineBeans == null || klineBeans.size() == 0 || masterHidden) {
            return;
        }
        if (index > klineBeans.size()) {
            index = klineBeans.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        for (int i = 0; i < indicatorLabels[masterIndex].length; i++) {
            String labelText = indicatorLabels[masterIndex] [i];
            float value = indicatorValues[masterIndex] [i] [index];
            masterParamViews[i].setText(labelText + formatValue(value, decimalIndex));
        }
    }

    /**
     * Shows the deputy title and blanks the four per-line labels.
     */
    private void resetDeputyLabels() {
        parameter_deputy_default.setText(indicatorTitles[deputyIndex + 4]);
        for (int i = 0; i < deputyParamViews.length; i++) {
            deputyParamViews[i].setText("");
        }
    }

    /**
     * Negative indices are ignored and indices past the end are clamped. The panel compares with
     * the previous bar's close, or with the bar's own close at index 0. Example: index 5 is
     * compared with bar 4's close. The master and deputy labels then show that bar's values.
     */
    private void onBarSelected(int index) {
        if (index < 0) return;
        if (!highOpenPanel.isVisible()) {
            highOpenPanel.showHighOpenValue();
        }
        if (index >= klineBeans.size()) {
            index = klineBeans.size() - 1;
        }
        highlightIndex = index;
        if (index == 0) {
            highOpenPanel.setHighOpenValue(klineBeans.get(index), klineBeans.get(index).close, dateFormat);
        } else {
            highOpenPanel.setHighOpenValue(klineBeans.get(index), klineBeans.get(index - 1).close, dateFormat);
        }
        // 显示悬浮十字可见区域是否存在
        if (klineChartDeputy != null
                && index <= klineChartDeputy.getXValCount()) {
            parameter_deputy_default.setText("");
            showMasterValuesAt(index);
            // 副图显示数值
            for (int i = 0; i < indicatorLabels[deputyParamIndex].length; i++) {
                String labelText = indicatorLabels[deputyParamIndex] [i];
                float value = indicatorValues[deputyParamIndex] [i] [index];
                deputyParamViews[i].setText(labelText + formatValue(value, decimalIndex));
            }
        }
    }

    /*------------------------------设置指标------------------------------*/
    private CombinedData buildMasterData() {
        if (klineBeans == null || klineBeans.size() == 0) {
            return null;
        }
        switch (masterIndex) {
            case 0:
                pointCircles[pointCount - 1].setVisibility(View.GONE);
                masterParamViews[pointCount - 1].setVisibility(View.GONE);
                indicatorValues[masterIndex] = IndicatorCalculator.calcMa(context, klineBeans);
                return IndicatorChartFactory.buildMaChart(context, masterHidden, klineBeans,
                        indicatorValues[masterIndex], dateLabels, candleEntries);
            case 1:
                pointCircles[pointCount - 1].setVisibility(View.GONE);
                masterParamViews[pointCount - 1].setVisibility(View.GONE);
                indicatorValues[masterIndex] = IndicatorCalculator.calcBoll(context, klineBeans);
                return IndicatorChartFactory.buildBollChart(context, masterHidden, klineBeans,
                        indicatorValues[masterIndex], dateLabels, candleEntries);
            case 2:
                pointCircles[pointCount - 1].setVisibility(View.VISIBLE);
                masterParamViews[pointCount - 1].setVisibility(View.VISIBLE);
                indicatorValues[masterIndex] = IndicatorCalculator.calcExpma(context, klineBeans);
                return IndicatorChartFactory.buildExpmaChart(context, masterHidden, klineBeans,
                        indicatorValues[masterIndex], dateLabels, candleEntries);
            case 3:
                pointCircles[pointCount - 2].setVisibility(View.GONE);
                masterParamViews[pointCount - 2].setVisibility(View.GONE);
                pointCircles[pointCount - 1].setVisibility(View.GONE);
                masterParamViews[pointCount - 1].setVisibility(View.GONE);
                indicatorValues[masterIndex] = IndicatorCalculator.calcFxbs1(context, klineBeans);
                return IndicatorChartFactory.buildFxbs1Chart(context, masterHidden, klineBeans,
                        indicatorValues[masterIndex], dateLabels, candleEntries);
        }
        return null;
    }

    /**
     * Each of the 12 deputy choices computes its indicator into slot deputyParamIndex. Any other
     * deputyIndex falls back to the calculation used for deputyIndex 0, stored at slot 4.
     */
    private CombinedData buildDeputyData() {
        if (klineBeans == null || klineBeans.size() == 0) {
            return null;
        }
        switch (deputyIndex) {
            case 0:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcMacd(context, klineBeans);
                return IndicatorChartFactory.buildMacdChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 1:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcRsi(context, klineBeans);
                return IndicatorChartFactory.buildRsiChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 2:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcKdj(context, klineBeans);
                return IndicatorChartFactory.buildKdjChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 3:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcCci(context, klineBeans);
                return IndicatorChartFactory.buildCciChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 4:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcPsy(context, klineBeans);
                return IndicatorChartFactory.buildPsyChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 5:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcWr(context, klineBeans);
                return IndicatorChartFactory.buildWrChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 6:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcDmi(context, klineBeans);
                return IndicatorChartFactory.buildDmiChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 7:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcRoc(context, klineBeans);
                return IndicatorChartFactory.buildRocChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 8:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcTris(context, klineBeans);
                return IndicatorChartFactory.buildTrisChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 9:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcFxbs(context, klineBeans);
                return IndicatorChartFactory.buildFxbsChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 10:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcMtm(context, klineBeans);
                return IndicatorChartFactory.buildMtmChart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
            case 11:
                indicatorValues[deputyParamIndex] = IndicatorCalculator.calcFxbs2(context, klineBeans);
                return IndicatorChartFactory.buildFxbs2Chart(context, klineBeans,
                        indicatorValues[deputyParamIndex], dateLabels);
        }
        indicatorValues[4] = IndicatorCalculator.calcMacd(context, klineBeans);
        return IndicatorChartFactory.buildMacdChart(context, klineBeans,
                indicatorValues[4], dateLabels);
    }

    /**
     * Copies all nine values of the source touch matrix into the destination, then refreshes the
     * destination's viewport with invalidation, so both panels share the same zoom and scroll.
     */
    private void syncMatrix(CombinedChart src, CombinedChart dst) {
        float[] srcValues = new float[9];
        float[] dstValues = new float[9];
        src.getViewPortHandler().getMatrixTouch().getValues(srcValues);
        Matrix matrix = dst.getViewPortHandler().getMatrixTouch();
        matrix.getValues(dstValues);
        dstValues[0] = srcValues[0];
        dstValues[1] = srcValues[1];
        dstValues[2] = srcValues[2];
        dstValues[3] = srcValues[3];
        dstValues[4] = srcValues[4];
        dstValues[5] = srcValues[5];
        dstValues[6] = srcValues[6];
        dstValues[7] = srcValues[7];
        dstValues[8] = srcValues[8];
        matrix.setValues(dstValues);
        dst.getViewPortHandler().refresh(matrix, dst, true);
    }

    /**
     * Drops data and the context. After this call, refreshMasterChart, onKLineLoaded and
     * updateLastBar do nothing.
     */
    public void release() {
        this.latestMasterValues = null;
        this.latestPrice = null;
        this.klineBeans = null;
        this.dateLabels = null;
        this.context = null;
    }

    /**
     * Every gesture callback copies the touched chart's matrix to the other chart. Gesture end and
     * double tap clear the selection, a translate records the visible range first, and a single
     * tap is passed to the host.
     */
    private class ChartGestureListener implements OnChartGestureListener {
        private CombinedChart csrc, cdst;

        public ChartGestureListener(CombinedChart src, CombinedChart dst) {
            csrc = src;
            cdst = dst;
        }

        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
            klineChartMaster.highlightValue(null);
            klineChartDeputy.highlightValue(null);
            clearHighlights();
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartLongPressed(MotionEvent me) {
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {
            clearHighlights();
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {
            highOpenPanel.toPriceLand();
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            syncMatrix(csrc, cdst);
        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {
            updateVisibleRange();
            syncMatrix(csrc, cdst);
        }
    }
}
