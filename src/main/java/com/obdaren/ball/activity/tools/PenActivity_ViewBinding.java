/*
 * Binds PenActivity's annotated fields to views in the layout and routes clicks from seven views
 * to PenActivity.onClick, which tells them apart by view id. The constructor performs all lookups,
 * and unbind undoes them in two steps: it nulls the activity's fields, then detaches the listeners
 * from the views it kept.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.painter.ColorView;
import com.obdaren.ball.pen.view.GridPaintView;
import com.obdaren.ball.pen.view.HVScrollView;
import com.obdaren.ball.pen.view.HandWriteEditView;
import com.obdaren.ball.view.DragImgView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; it doubles as the guard against unbinding twice.
   */
  private PenActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewPenBlank;

  private View viewPenDelete;

  private View viewPenFill;

  private View viewGoBack;

  private View viewPenEnter;

  private View viewPenSetting;

  private View viewPenMenu;

  public PenActivity_ViewBinding(final PenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.ivPenBlank, "field 'ivPenBlank' and method 'onClick'");
    target.ivPenBlank = Utils.castView(view, R.id.ivPenBlank, "field 'ivPenBlank'", ImageView.class);
    viewPenBlank = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPenDelete, "field 'ivPenDelete' and method 'onClick'");
    target.ivPenDelete = Utils.castView(view, R.id.ivPenDelete, "field 'ivPenDelete'", ImageView.class);
    viewPenDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views have no click handler, so each is found and cast in a single call with no saved
    // reference.
    target.cvPenSetting = Utils.findRequiredViewAsType(source, R.id.cvPenSetting, "field 'cvPenSetting'", ColorView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.hwEditView, "field 'mEditView'", HandWriteEditView.class);
    target.hvScrollView = Utils.findRequiredViewAsType(source, R.id.hvScrollView, "field 'hvScrollView'", HVScrollView.class);
    target.gridPaintView = Utils.findRequiredViewAsType(source, R.id.gridPaintView, "field 'gridPaintView'", GridPaintView.class);
    view = Utils.findRequiredView(source, R.id.dragivPenFill, "field 'dragivPenFill' and method 'onClick'");
    target.dragivPenFill = Utils.castView(view, R.id.dragivPenFill, "field 'dragivPenFill'", DragImgView.class);
    viewPenFill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llGoBack, ivPenEnter, llPenSetting and ivPenMenu have no matching field in the activity.
    // They exist only here, for their listeners.
    view = Utils.findRequiredView(source, R.id.llGoBack, "method 'onClick'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPenEnter, "method 'onClick'");
    viewPenEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPenSetting, "method 'onClick'");
    viewPenSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPenMenu, "method 'onClick'");
    viewPenMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PenActivity target = this.target;
    // A second call fails fast instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbinding.
    target.ivPenBlank = null;
    target.ivPenDelete = null;
    target.cvPenSetting = null;
    target.mEditView = null;
    target.hvScrollView = null;
    target.gridPaintView = null;
    target.dragivPenFill = null;

    viewPenBlank.setOnClickListener(null);
    viewPenBlank = null;
    viewPenDelete.setOnClickListener(null);
    viewPenDelete = null;
    viewPenFill.setOnClickListener(null);
    viewPenFill = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewPenEnter.setOnClickListener(null);
    viewPenEnter = null;
    viewPenSetting.setOnClickListener(null);
    viewPenSetting = null;
    viewPenMenu.setOnClickListener(null);
    viewPenMenu = null;
  }
}
