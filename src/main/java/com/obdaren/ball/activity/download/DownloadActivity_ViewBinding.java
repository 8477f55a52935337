/*
 * Wires the download screen's layout to DownloadActivity with ButterKnife. The constructor looks
 * up each required view, stores it in the activity's fields and routes clicks on five of them to
 * the activity's single onClick. Those five clickable views are also kept here so that unbind can
 * detach their listeners. unbind undoes all of this and may run only once per instance. The
 * binding holds the activity from construction until unbind.
 */
package com.obdaren.ball.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the bindings as released.
   */
  private DownloadActivity target;

  private View viewSelectAll;

  private View viewCancelEdit;

  private View viewGoBack;

  private View viewEditDL;

  private View viewDlDelete;

  public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing from the layout or the view has another class, so a layout change fails at bind
    // time.
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.llEdit, "field 'llEdit'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvSelectAll, "field 'tvSelectAll' and method 'onClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    viewSelectAll = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding. Every listener here
    // calls the same onClick, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvDlTitle = Utils.findRequiredViewAsType(source, R.id.tvDlTitle, "field 'tvDlTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCancelEdit, "field 'tvCancelEdit' and method 'onClick'");
    target.tvCancelEdit = Utils.castView(view, R.id.tvCancelEdit, "field 'tvCancelEdit'", TextView.class);
    viewCancelEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivGoBack, "field 'ivGoBack' and method 'onClick'");
    target.ivGoBack = Utils.castView(view, R.id.ivGoBack, "field 'ivGoBack'", ImageView.class);
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEditDL, "field 'ivEditDL' and method 'onClick'");
    target.ivEditDL = Utils.castView(view, R.id.ivEditDL, "field 'ivEditDL'", ImageView.class);
    viewEditDL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The delete button is bound for clicks only. The activity has no field for it, so it is
    // looked up with findRequiredView and never cast.
    view = Utils.findRequiredView(source, R.id.tvDlDelete, "method 'onClick'");
    viewDlDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadActivity target = this.target;
    // A second unbind call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNoData = null;
    target.llEdit = null;
    target.tvSelectAll = null;
    target.tvDlTitle = null;
    target.tvCancelEdit = null;
    target.recyclerView = null;
    target.ivGoBack = null;
    target.ivEditDL = null;

    // Listeners are detached because each anonymous listener captures the activity, and a view
    // keeping one would keep the activity reachable.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewCancelEdit.setOnClickListener(null);
    viewCancelEdit = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewEditDL.setOnClickListener(null);
    viewEditDL = null;
    viewDlDelete.setOnClickListener(null);
    viewDlDelete = null;
  }
}
