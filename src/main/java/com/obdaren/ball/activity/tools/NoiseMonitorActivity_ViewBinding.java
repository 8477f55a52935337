/*
 * Attaches twelve views of the noise monitor screen to a NoiseMonitorActivity and detaches them
 * again. The constructor finds and casts each view by id under the given root and stores it in the
 * activity's fields; no click listeners are set. unbind() nulls those fields and may be called
 * only once.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class NoiseMonitorActivity_ViewBinding implements Unbinder {
  private NoiseMonitorActivity target;

  /**
   * Every lookup is required, so a missing id or wrong view type throws and leaves the earlier
   * fields assigned.
   */
  public NoiseMonitorActivity_ViewBinding(NoiseMonitorActivity target, View source) {
    this.target = target;

    target.mPbNoiseMonitorMax = Utils.findRequiredViewAsType(source, R.id.pbNoiseMonitorMax, "field 'mPbNoiseMonitorMax'", ProgressBar.class);
    target.mTvDbMax = Utils.findRequiredViewAsType(source, R.id.tvDbMax, "field 'mTvDbMax'", TextView.class);
    target.mPbNoiseMonitorCurr = Utils.findRequiredViewAsType(source, R.id.pbNoiseMonitorCurr, "field 'mPbNoiseMonitorCurr'", ProgressBar.class);
    target.mTvDbCurr = Utils.findRequiredViewAsType(source, R.id.tvDbCurr, "field 'mTvDbCurr'", TextView.class);
    target.mPbNoiseMonitorMin = Utils.findRequiredViewAsType(source, R.id.pbNoiseMonitorMin, "field 'mPbNoiseMonitorMin'", ProgressBar.class);
    target.mTvDbMin = Utils.findRequiredViewAsType(source, R.id.tvDbMin, "field 'mTvDbMin'", TextView.class);
    // Several ids here differ from the field names, so renaming either side means editing the
    // matching line.
    target.mTvNoiseStand5 = Utils.findRequiredViewAsType(source, R.id.tvStopwatch, "field 'mTvNoiseStand5'", TextView.class);
    target.mTvNoiseStand4 = Utils.findRequiredViewAsType(source, R.id.tvBegin, "field 'mTvNoiseStand4'", TextView.class);
    target.mTvNoiseStand3 = Utils.findRequiredViewAsType(source, R.id.tvReset, "field 'mTvNoiseStand3'", TextView.class);
    target.mTvNoiseStand2 = Utils.findRequiredViewAsType(source, R.id.tvNoiseStand2, "field 'mTvNoiseStand2'", TextView.class);
    target.mTvNoiseStand1 = Utils.findRequiredViewAsType(source, R.id.tvNoiseStand1, "field 'mTvNoiseStand1'", TextView.class);
    target.mTvNoiseValue = Utils.findRequiredViewAsType(source, R.id.rvRecord, "field 'mTvNoiseValue'", TextView.class);
  }

  @Override
  public void unbind() {
    NoiseMonitorActivity target = this.target;
    // target doubles as the bound flag: a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor gave the activity, so it no longer holds views
    // once unbound.
    target.mPbNoiseMonitorMax = null;
    target.mTvDbMax = null;
    target.mPbNoiseMonitorCurr = null;
    target.mTvDbCurr = null;
    target.mPbNoiseMonitorMin = null;
    target.mTvDbMin = null;
    target.mTvNoiseStand5 = null;
    target.mTvNoiseStand4 = null;
    target.mTvNoiseStand3 = null;
    target.mTvNoiseStand2 = null;
    target.mTvNoiseStand1 = null;
    target.mTvNoiseValue = null;
  }
}
