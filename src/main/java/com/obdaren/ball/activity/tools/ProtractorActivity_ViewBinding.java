/*
 * Binds ProtractorActivity's surface view field and routes clicks on the back view to
 * onViewClicked through a debouncing listener. unbind clears the field and the listener, and it
 * throws if called a second time.
 */
package com.obdaren.ball.activity.tools;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProtractorActivity_ViewBinding implements Unbinder {
  private ProtractorActivity target;

  private View viewGoBack;

  public ProtractorActivity_ViewBinding(final ProtractorActivity target, View source) {
    this.target = target;

    View view;
    // Found and cast in one call; the surface view has no click handler of its own.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.mySurfaceView, "field 'mSurfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.ivGoBack, "method 'onViewClicked'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProtractorActivity target = this.target;
    // The target is nulled before anything else, so a second unbind hits this check and throws
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;

    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
