/*
 * Butter Knife binding for DrawKLineF. The constructor looks up each view by id in the inflated
 * layout and assigns it to the fragment's field, and unbind sets those same fields back to null.
 * findRequiredViewAsType throws if a view is missing or has another type, naming the field in its
 * message, so a layout change shows up as soon as binding runs.
 */
package com.ralsafen.finance.m122.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m125.colors.ColorCircleView;

/**
 * Generic on the target type, so subclasses of DrawKLineF can share these bindings.
 */
public class DrawKLineF_ViewBinding<T extends DrawKLineF> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings have already been
     * released.
     */
    protected T target;

    /**
     * It touches views, so it must run on the main thread.
     */
    @UiThread
    public DrawKLineF_ViewBinding(T target, View source) {
        this.target = target;

        target.klineChartMaster = Utils.findRequiredViewAsType(source, R.id.kline_chart_master, "field 'klineChartMaster'", CombinedChart.class);
        target.klineChartDeputy = Utils.findRequiredViewAsType(source, R.id.kline_chart_deputy, "field 'klineChartDeputy'", CombinedChart.class);
        target.data2show_master = Utils.findRequiredViewAsType(source, R.id.data2show_master, "field 'data2show_master'", LinearLayout.class);
        target.data2show_deputy = Utils.findRequiredViewAsType(source, R.id.data2show_deputy, "field 'data2show_deputy'", LinearLayout.class);
        // Master labels and ColorCircleViews are bound in pairs, numbered 1 to 4.
        target.parameter_master1 = Utils.findRequiredViewAsType(source, R.id.parameter_master1, "field 'parameter_master1'", TextView.class);
        target.point_line1 = Utils.findRequiredViewAsType(source, R.id.point_line1, "field 'point_line1'", ColorCircleView.class);
        target.parameter_master2 = Utils.findRequiredViewAsType(source, R.id.parameter_master2, "field 'parameter_master2'", TextView.class);
        target.point_line2 = Utils.findRequiredViewAsType(source, R.id.point_line2, "field 'point_line2'", ColorCircleView.class);
        target.parameter_master3 = Utils.findRequiredViewAsType(source, R.id.parameter_master3, "field 'parameter_master3'", TextView.class);
        target.point_line3 = Utils.findRequiredViewAsType(source, R.id.point_line3, "field 'point_line3'", ColorCircleView.class);
        target.parameter_master4 = Utils.findRequiredViewAsType(source, R.id.parameter_master4, "field 'parameter_master4'", TextView.class);
        target.point_line4 = Utils.findRequiredViewAsType(source, R.id.point_line4, "field 'point_line4'", ColorCircleView.class);
        target.parameter_deputy1 = Utils.findRequiredViewAsType(source, R.id.parameter_deputy1, "field 'parameter_deputy1'", TextView.class);
        target.parameter_deputy2 = Utils.findRequiredViewAsType(source, R.id.parameter_deputy2, "field 'parameter_deputy2'", TextView.class);
        // The deputy fields are bound out of number order; the order has no effect because each
        // lookup stands alone.
        target.parameter_deputy_default = Utils.findRequiredViewAsType(source, R.id.parameter_deputy_default, "field 'parameter_deputy_default'", TextView.class);
        target.parameter_deputy4 = Utils.findRequiredViewAsType(source, R.id.parameter_deputy4, "field 'parameter_deputy4'", TextView.class);
        target.parameter_deputy3 = Utils.findRequiredViewAsType(source, R.id.parameter_deputy3, "field 'parameter_deputy3'", TextView.class);
        target.rl_deputy = Utils.findRequiredViewAsType(source, R.id.rl_deputy, "field 'rl_deputy'", RelativeLayout.class);
    }

    /**
     * Subclasses that override unbind must call this version.
     */
    @CallSuper
    @Override
    public void unbind() {
        // A local copy lets the null check and the field clearing work on one reference.
        T target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field lets the views be freed after the fragment's view goes away. Any
        // field added to the constructor must also be cleared here.
        target.klineChartMaster = null;
        target.klineChartDeputy = null;
        target.data2show_master = null;
        target.data2show_deputy = null;
        target.parameter_master1 = null;
        target.point_line1 = null;
        target.parameter_master2 = null;
        target.point_line2 = null;
        target.parameter_master3 = null;
        target.point_line3 = null;
        target.parameter_master4 = null;
        target.point_line4 = null;
        target.parameter_deputy1 = null;
        target.parameter_deputy2 = null;
        target.parameter_deputy_default = null;
        target.parameter_deputy4 = null;
        target.parameter_deputy3 = null;
        target.rl_deputy = null;

        this.target = null;
    }
}
