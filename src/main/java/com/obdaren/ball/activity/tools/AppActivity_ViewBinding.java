/*
 * Connects AppActivity's annotated view fields and its onClick handler to views in the inflated
 * layout, and later takes those connections apart. The constructor looks up each view by id and
 * casts it where a field is bound. It keeps the three clickable views so that unbind can remove
 * their listeners. Clicks on cbDownload, cbSystem and ivBack each go through their own
 * DebouncingOnClickListener to target.onClick, which tells them apart by view id.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the bindings as already cleared.
   */
  private AppActivity target;

  private View cbDownloadView;

  private View cbSystemView;

  private View ivBackView;

  public AppActivity_ViewBinding(final AppActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing causes an error, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.cbDownload, "field 'cbDownload' and method 'onClick'");
    target.cbDownload = Utils.castView(view, R.id.cbDownload, "field 'cbDownload'", CheckBox.class);
    cbDownloadView = view;
    // The debouncing listener drops a click that comes straight after another one, so rapid taps
    // do not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbSystem, "field 'cbSystem' and method 'onClick'");
    target.cbSystem = Utils.castView(view, R.id.cbSystem, "field 'cbSystem'", CheckBox.class);
    cbSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views have fields but no click handler, so no reference to them is kept for unbind.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.tvResultNum = Utils.findRequiredViewAsType(source, R.id.tvResultNum, "field 'tvResultNum'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rvCommon, "field 'rvCommon'", RecyclerView.class);
    // ivBack has no field, only a click binding, so the view is kept just to clear its listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AppActivity target = this.target;
    // A second unbind throws instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbDownload = null;
    target.cbSystem = null;
    target.llSearch = null;
    target.etSearch = null;
    target.tvResultNum = null;
    target.smartRefreshLayout = null;
    target.rvCommon = null;

    // Clearing the listeners removes the debouncing listeners' references to the activity.
    cbDownloadView.setOnClickListener(null);
    cbDownloadView = null;
    cbSystemView.setOnClickListener(null);
    cbSystemView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
