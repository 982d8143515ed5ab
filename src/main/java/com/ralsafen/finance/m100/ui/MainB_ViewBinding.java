/*
 * Connects a MainB instance to its layout. The constructor finds each required view by id in
 * source, casts it and stores it in the target's fields. It also routes clicks on eleven views to
 * target.onClick through debouncing listeners. The binding keeps its own reference to each
 * clickable view so unbind can detach the listeners later. unbind clears the target's fields and
 * the listeners, and it can run only once.
 */
package com.ralsafen.finance.m100.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsafen.finance.R;

/**
 * T is bounded by MainB, so the same binding also works for subclasses and writes the fields they
 * inherit.
 */
public class MainB_ViewBinding<T extends MainB> implements Unbinder {
  /**
   * Held until unbind; a null target marks the binding as already cleared.
   */
  protected T target;

  /**
   * Each of these view fields keeps a clickable view so unbind can remove its listener after the
   * target's fields are cleared.
   */
  private View viewGoldmkbtn;

  private View viewGlobalbtn;

  private View viewNewsbtn;

  private View viewMychoicebtn;

  private View viewTradingstrategybtn;

  private View viewOnlinetradingbtn;

  private View viewCustomerservicebtn;

  private View viewSethelpbtn;

  private View viewExitsoftbtn;

  private View viewSecret;

  private View viewAdImageview;

  /**
   * Must run on the UI thread; source is the view tree searched by id. Each required lookup
   * throws, with a message naming the field and method, if its id is missing, so a layout lacking
   * any of these ids stops the binding.
   */
  @UiThread
  public MainB_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.goldmkbtn, "field 'goldmkbtn' and method 'onClick'");
    target.goldmkbtn = Utils.castView(view, R.id.goldmkbtn, "field 'goldmkbtn'", ImageView.class);
    viewGoldmkbtn = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.globalbtn, "field 'globalbtn' and method 'onClick'");
    target.globalbtn = Utils.castView(view, R.id.globalbtn, "field 'globalbtn'", ImageView.class);
    viewGlobalbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.newsbtn, "field 'newsbtn' and method 'onClick'");
    target.newsbtn = Utils.castView(view, R.id.newsbtn, "field 'newsbtn'", ImageView.class);
    viewNewsbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mychoicebtn, "field 'mychoicebtn' and method 'onClick'");
    target.mychoicebtn = Utils.castView(view, R.id.mychoicebtn, "field 'mychoicebtn'", ImageView.class);
    viewMychoicebtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tradingstrategybtn, "field 'tradingstrategybtn' and method 'onClick'");
    target.tradingstrategybtn = Utils.castView(view, R.id.tradingstrategybtn, "field 'tradingstrategybtn'", ImageView.class);
    viewTradingstrategybtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.onlinetradingbtn, "field 'onlinetradingbtn' and method 'onClick'");
    target.onlinetradingbtn = Utils.castView(view, R.id.onlinetradingbtn, "field 'onlinetradingbtn'", ImageView.class);
    viewOnlinetradingbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customerservicebtn, "field 'customerservicebtn' and method 'onClick'");
    target.customerservicebtn = Utils.castView(view, R.id.customerservicebtn, "field 'customerservicebtn'", ImageView.class);
    viewCustomerservicebtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sethelpbtn, "field 'sethelpbtn' and method 'onClick'");
    target.sethelpbtn = Utils.castView(view, R.id.sethelpbtn, "field 'sethelpbtn'", ImageView.class);
    viewSethelpbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exitsoftbtn, "field 'exitsoftbtn' and method 'onClick'");
    target.exitsoftbtn = Utils.castView(view, R.id.exitsoftbtn, "field 'exitsoftbtn'", ImageView.class);
    viewExitsoftbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.secret, "field 'secret' and method 'onClick'");
    target.secret = Utils.castView(view, R.id.secret, "field 'secret'", Button.class);
    viewSecret = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two text views are only assigned and get no click listener.
    target.home_tv_07 = Utils.findRequiredViewAsType(source, R.id.home_tv_07, "field 'home_tv_07'", TextView.class);
    target.home_tv_08 = Utils.findRequiredViewAsType(source, R.id.home_tv_08, "field 'home_tv_08'", TextView.class);
    // The ad image is bound for clicks only and writes no field; MainB looks it up itself with
    // findViewById.
    view = Utils.findRequiredView(source, R.id.ad_imageview, "method 'onClick'");
    viewAdImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws, because the first call sets target to null at the end.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are cleared first, so the activity holds no views after unbinding.
    target.goldmkbtn = null;
    target.globalbtn = null;
    target.newsbtn = null;
    target.mychoicebtn = null;
    target.tradingstrategybtn = null;
    target.onlinetradingbtn = null;
    target.customerservicebtn = null;
    target.sethelpbtn = null;
    target.exitsoftbtn = null;
    target.secret = null;
    target.home_tv_07 = null;
    target.home_tv_08 = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the target.
    viewGoldmkbtn.setOnClickListener(null);
    viewGoldmkbtn = null;
    viewGlobalbtn.setOnClickListener(null);
    viewGlobalbtn = null;
    viewNewsbtn.setOnClickListener(null);
    viewNewsbtn = null;
    viewMychoicebtn.setOnClickListener(null);
    viewMychoicebtn = null;
    viewTradingstrategybtn.setOnClickListener(null);
    viewTradingstrategybtn = null;
    viewOnlinetradingbtn.setOnClickListener(null);
    viewOnlinetradingbtn = null;
    viewCustomerservicebtn.setOnClickListener(null);
    viewCustomerservicebtn = null;
    viewSethelpbtn.setOnClickListener(null);
    viewSethelpbtn = null;
    viewExitsoftbtn.setOnClickListener(null);
    viewExitsoftbtn = null;
    viewSecret.setOnClickListener(null);
    viewSecret = null;
    viewAdImageview.setOnClickListener(null);
    viewAdImageview = null;

    this.target = null;
  }
}
