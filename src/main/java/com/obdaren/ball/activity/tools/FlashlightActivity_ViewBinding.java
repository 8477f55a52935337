/*
 * Binds FlashlightActivity's five views and routes taps on both the flashlight icon and the blink
 * icon to one onClick. The tapped view is passed along so onClick can tell the two modes apart.
 * Each lookup checks the view's type against the declared class. unbind clears the fields and both
 * listeners, and a second call throws.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FlashlightActivity_ViewBinding implements Unbinder {
  private FlashlightActivity target;

  /**
   * Held only so unbind can detach the listener; the same view also fills ivFlashlight.
   */
  private View viewFlashlight;

  private View viewBlink;

  public FlashlightActivity_ViewBinding(final FlashlightActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivFlashlight, "field 'ivFlashlight' and method 'onClick'");
    target.ivFlashlight = Utils.castView(view, R.id.ivFlashlight, "field 'ivFlashlight'", ImageView.class);
    viewFlashlight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The local view is reused for the second clickable icon once the first icon's listener is
    // set.
    view = Utils.findRequiredView(source, R.id.ivBlink, "field 'ivBlink' and method 'onClick'");
    target.ivBlink = Utils.castView(view, R.id.ivBlink, "field 'ivBlink'", ImageView.class);
    viewBlink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBlinkSetting = Utils.findRequiredViewAsType(source, R.id.llBlinkSetting, "field 'llBlinkSetting'", LinearLayout.class);
    target.tvFlashInterval = Utils.findRequiredViewAsType(source, R.id.tvFlashInterval, "field 'tvFlashInterval'", TextView.class);
    target.sbFlashInterval = Utils.findRequiredViewAsType(source, R.id.sbFlashInterval, "field 'sbFlashInterval'", SeekBar.class);
  }

  @Override
  public void unbind() {
    FlashlightActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivFlashlight = null;
    target.ivBlink = null;
    target.llBlinkSetting = null;
    target.tvFlashInterval = null;
    target.sbFlashInterval = null;

    // Listeners are removed through the saved views, because the target's fields were nulled just
    // above.
    viewFlashlight.setOnClickListener(null);
    viewFlashlight = null;
    viewBlink.setOnClickListener(null);
    viewBlink = null;
  }
}
