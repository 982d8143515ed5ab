/*
 * Fills LiveDetailA's view fields from a layout and clears them again. The constructor writes each
 * view found by id under source straight into a field of target, so those fields must be visible
 * to this class. unbind nulls the same fields in the same order.
 */
package com.ralsafen.finance.m229.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsafen.finance.R;

/**
 * Binds LiveDetailA's fields to the views found under source. unbind() clears them and may run only
 * once.
 */
public class LiveDetailA_ViewBinding<T extends LiveDetailA> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses its null value to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Marked for the UI thread because it reads the view hierarchy.
   */
  @UiThread
  public LiveDetailA_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is absent or the view is not of the given class, so a layout change breaks binding at once
    // rather than later.
    target.backTop = Utils.findRequiredViewAsType(source, R.id.back_top, "field 'backTop'", ImageView.class);
    target.titleTop = Utils.findRequiredViewAsType(source, R.id.title_top, "field 'titleTop'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", LinearLayout.class);
    // The field and id names differ here (watch_tv from watch, and name_tv below from name), so
    // renaming either means changing its line.
    target.watch_tv = Utils.findRequiredViewAsType(source, R.id.watch, "field 'watch_tv'", TextView.class);
    target.titleMiddle = Utils.findRequiredViewAsType(source, R.id.title_middle, "field 'titleMiddle'", TextView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name, "field 'name_tv'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    target.videoRoom = Utils.findRequiredViewAsType(source, R.id.video_room, "field 'videoRoom'", RelativeLayout.class);
    target.ivFullsreen = Utils.findRequiredViewAsType(source, R.id.iv_fullsreen, "field 'ivFullsreen'", ImageView.class);
    target.totalDuration = Utils.findRequiredViewAsType(source, R.id.total_duration, "field 'totalDuration'", TextView.class);
    target.currentDuration = Utils.findRequiredViewAsType(source, R.id.current_duration, "field 'currentDuration'", TextView.class);
    // The SeekBar field is called progress but its id is seekBar; the quoted description is used
    // only in the failure message.
    target.progress = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'progress'", SeekBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'errorInfo'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tipsLayout = Utils.findRequiredViewAsType(source, R.id.tipsLayout, "field 'tipsLayout'", LinearLayout.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.commontLayout = Utils.findRequiredViewAsType(source, R.id.commontLayout, "field 'commontLayout'", LinearLayout.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.backBottom = Utils.findRequiredViewAsType(source, R.id.back_bottom, "field 'backBottom'", ImageView.class);
    // send is typed TextView, so any TextView subclass in the layout binds to it.
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    target.seekbarLayout = Utils.findRequiredViewAsType(source, R.id.seekbarLayout, "field 'seekbarLayout'", LinearLayout.class);
    target.slideInfo = Utils.findRequiredViewAsType(source, R.id.slideInfo, "field 'slideInfo'", LinearLayout.class);
    target.slideProgress = Utils.findRequiredViewAsType(source, R.id.slideProgress, "field 'slideProgress'", ProgressBar.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // Both buttons must be Buttons or subclasses of Button in the layout for the cast to succeed.
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btnContinue'", Button.class);
    target.btnEnd = Utils.findRequiredViewAsType(source, R.id.btn_end, "field 'btnEnd'", Button.class);
    target.noWifiLayout = Utils.findRequiredViewAsType(source, R.id.noWifiLayout, "field 'noWifiLayout'", LinearLayout.class);
    // graybg and dividerArea take any view type, so these two lookups never fail on type.
    target.graybg = Utils.findRequiredViewAsType(source, R.id.graybg, "field 'graybg'", View.class);
    target.dividerArea = Utils.findRequiredViewAsType(source, R.id.divider_area, "field 'dividerArea'", View.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.watchLayout = Utils.findRequiredViewAsType(source, R.id.watch_layout, "field 'watchLayout'", LinearLayout.class);
    target.pauseView = Utils.findRequiredViewAsType(source, R.id.pauseView, "field 'pauseView'", ImageView.class);
    // All forty lookups are required, so the layout passed as source must hold every one of these
    // ids.
    target.replay = Utils.findRequiredViewAsType(source, R.id.replay, "field 'replay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the check, so the nulling below works on one
    // reference.
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected while the activity object lives on, and any
    // later use of them fails fast with a NullPointerException.
    target.backTop = null;
    target.titleTop = null;
    target.titleLayout = null;
    target.watch_tv = null;
    target.titleMiddle = null;
    target.name_tv = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.videoLayout = null;
    target.videoRoom = null;
    target.ivFullsreen = null;
    target.totalDuration = null;
    target.currentDuration = null;
    target.progress = null;
    target.progressLayout = null;
    target.errorInfo = null;
    target.errorLayout = null;
    target.tipsLayout = null;
    target.comment = null;
    target.commontLayout = null;
    target.input = null;
    target.backBottom = null;
    target.send = null;
    target.bottomLayout = null;
    target.layout = null;
    target.pb = null;
    target.tips = null;
    target.seekbarLayout = null;
    target.slideInfo = null;
    target.slideProgress = null;
    target.root = null;
    target.btnContinue = null;
    target.btnEnd = null;
    target.noWifiLayout = null;
    target.graybg = null;
    target.dividerArea = null;
    target.share = null;
    target.watchLayout = null;
    target.pauseView = null;
    target.replay = null;
    // Cleared last, after every field, so the guard above trips on the next call.
    this.target = null;
  }
}
