/*
 * Looks up five views of TeacherAnalystItemF under a root view and assigns them to the fragment's
 * fields. On unbind it nulls those fields and drops the target. The constructor has to run before
 * unbind, and a second unbind finds no target and throws.
 */
package com.ralsafen.finance.m218.fragment.strategy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsafen.finance.R;

/**
 * Binds TeacherAnalystItemF's views found under source; unbind() clears them and may run once.
 */
public class TeacherAnalystItemF_ViewBinding<T extends TeacherAnalystItemF> implements Unbinder {
    protected T target;

    @UiThread
    public TeacherAnalystItemF_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is absent or the view has another
        // type, so a layout change fails here and not as a null later.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_nodata'", TextView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Read into a local so the null check and the clearing below both use one reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.tv_nodata = null;
        target.swipeLayout = null;
        target.tag = null;
        target.radioGroup = null;

        // Dropping the target is what makes a repeated unbind fail at the check above.
        this.target = null;
    }
}
