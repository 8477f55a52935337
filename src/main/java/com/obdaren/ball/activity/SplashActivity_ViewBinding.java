/*
 * Finds the splash ad container, skip label and progress bar by id and assigns them to
 * SplashActivity's fields, failing at once if any is absent. unbind nulls them again and throws if
 * called a second time.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.flAdContainer, "field 'flAdContainer'", FrameLayout.class);
    target.tvSkipViewAd = Utils.findRequiredViewAsType(source, R.id.tvSkipViewAd, "field 'tvSkipViewAd'", TextView.class);
    target.pbSplash = Utils.findRequiredViewAsType(source, R.id.pbSplash, "field 'pbSplash'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A null target marks a binding that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flAdContainer = null;
    target.tvSkipViewAd = null;
    target.pbSplash = null;
  }
}
