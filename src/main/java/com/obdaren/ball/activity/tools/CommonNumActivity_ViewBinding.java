/*
 * Binds CommonNumActivity's title, search field and list to its fields, and routes title taps to
 * onClick. The required-view lookups fail when a view is absent or of another type. unbind clears
 * the fields and the listener, and a second call throws because target is already null.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommonNumActivity_ViewBinding implements Unbinder {
  private CommonNumActivity target;

  /**
   * Kept so unbind can remove the click listener set on the title.
   */
  private View viewTitleApps;

  public CommonNumActivity_ViewBinding(final CommonNumActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvTitleApps, "field 'tvTitleApps' and method 'onClick'");
    target.tvTitleApps = Utils.castView(view, R.id.tvTitleApps, "field 'tvTitleApps'", TextView.class);
    viewTitleApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.rvCommonNum = Utils.findRequiredViewAsType(source, R.id.rvCommonNum, "field 'rvCommonNum'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonNumActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of nulling the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitleApps = null;
    target.etSearch = null;
    target.rvCommonNum = null;

    viewTitleApps.setOnClickListener(null);
    viewTitleApps = null;
  }
}
