/*
 * Binds and clears TeacherAnalystF's back button for ButterKnife. The constructor looks it up by
 * id and throws if it is missing; unbind nulls it and the target, so a second unbind throws.
 */
package com.ralsafen.finance.m218.fragment.strategy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsafen.finance.R;

public class TeacherAnalystF_ViewBinding<T extends TeacherAnalystF> implements Unbinder {
    protected T target;

    @UiThread
    public TeacherAnalystF_ViewBinding(T target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back = null;

        this.target = null;
    }
}
