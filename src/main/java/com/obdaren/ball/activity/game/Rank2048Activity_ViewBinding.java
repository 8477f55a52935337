/*
 * Binds the leaderboard screen's views from a root view into seven activity fields. Clicks from
 * the five radio buttons and the back image go to the activity's single onClick. unbind clears the
 * fields and removes the six listeners, and it may be called only once, because a second call
 * throws.
 */
package com.obdaren.ball.activity.game;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Rank2048Activity_ViewBinding implements Unbinder {
  private Rank2048Activity target;

  /**
   * These references are kept only so unbind can remove each listener.
   */
  private View rbLast1wView;
  private View rbLast1mView;
  private View rbLast3mView;
  private View rbLastAllView;
  private View rbLocalDataView;

  private View ivRankBackView;

  /**
   * The lookups run once, in order. Any missing required id fails with an exception, and then no
   * further views are bound.
   */
  public Rank2048Activity_ViewBinding(final Rank2048Activity activity, View source) {
    target = activity;

    activity.tvDataManage = Utils.findRequiredViewAsType(source, R.id.tvDataManage, "field 'tvDataManage'", TextView.class);
    View view;
    // Each radio button is both a field and a click target. Its click moves the pager, and the
    // pager listener then sets the checked state.
    view = Utils.findRequiredView(source, R.id.rbLast1w, "field 'rbLast1w' and method 'onClick'");
    activity.rbLast1w = Utils.castView(view, R.id.rbLast1w, "field 'rbLast1w'", RadioButton.class);
    rbLast1wView = view;
    // The debouncing listener drops a second click that follows the first too closely, so one tap
    // moves the pager once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLast1m, "field 'rbLast1m' and method 'onClick'");
    activity.rbLast1m = Utils.castView(view, R.id.rbLast1m, "field 'rbLast1m'", RadioButton.class);
    rbLast1mView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLast3m, "field 'rbLast3m' and method 'onClick'");
    activity.rbLast3m = Utils.castView(view, R.id.rbLast3m, "field 'rbLast3m'", RadioButton.class);
    rbLast3mView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLastAll, "field 'rbLastAll' and method 'onClick'");
    activity.rbLastAll = Utils.castView(view, R.id.rbLastAll, "field 'rbLastAll'", RadioButton.class);
    rbLastAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLocalData, "field 'rbLocalData' and method 'onClick'");
    activity.rbLocalData = Utils.castView(view, R.id.rbLocalData, "field 'rbLocalData'", RadioButton.class);
    rbLocalDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // vPagerNet gets no listener here. The activity attaches its page listener itself.
    activity.vPagerNet = Utils.findRequiredViewAsType(source, R.id.vPagerNet, "field 'vPagerNet'", ViewPager.class);
    // ivRankBack has no field, so ivRankBackView is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.ivRankBack, "method 'onClick'");
    ivRankBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Rank2048Activity target = this.target;
    // target is nulled first, so a second call throws before touching views that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDataManage = null;
    target.rbLast1w = null;
    target.rbLast1m = null;
    target.rbLast3m = null;
    target.rbLastAll = null;
    target.rbLocalData = null;
    target.vPagerNet = null;

    // Removing the listeners lets the anonymous classes, which hold the activity, be released.
    rbLast1wView.setOnClickListener(null);
    rbLast1wView = null;
    rbLast1mView.setOnClickListener(null);
    rbLast1mView = null;
    rbLast3mView.setOnClickListener(null);
    rbLast3mView = null;
    rbLastAllView.setOnClickListener(null);
    rbLastAllView = null;
    rbLocalDataView.setOnClickListener(null);
    rbLocalDataView = null;
    ivRankBackView.setOnClickListener(null);
    ivRankBackView = null;
  }
}
