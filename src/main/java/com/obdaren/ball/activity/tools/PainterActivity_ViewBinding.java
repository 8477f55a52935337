/*
 * Connects PainterActivity's view fields and click handler to the views found under a given root
 * view. Each required view is looked up by id and cast to its field's type, and seven clickable
 * views get debouncing listeners that all forward to target.onClick, which chooses an action by
 * view id. unbind reverses this: it nulls the activity's fields and detaches every listener, and
 * it can run only once.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.painter.BoardView;
import com.obdaren.ball.painter.ColorView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PainterActivity_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, which also makes this field the marker that the bindings were
   * already cleared.
   */
  private PainterActivity target;

  /**
   * These references are kept only so unbind can detach the listeners, including those of views
   * that have no field in the activity.
   */
  private View undoView;
  private View redoView;
  private View penView;
  private View typeView;
  private View goBackView;
  private View settingView;
  private View menuView;

  public PainterActivity_ViewBinding(final PainterActivity target, View sourceView) {
    this.target = target;

    View view;
    // Lookup fails at once if the view is missing or has a different type. The description string
    // names the field in the resulting error message.
    target.drawerLayout = Utils.findRequiredViewAsType(sourceView, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rvSlide = Utils.findRequiredViewAsType(sourceView, R.id.rvSlide, "field 'rvSlide'", RecyclerView.class);
    view = Utils.findRequiredView(sourceView, R.id.ivPainterUndo, "field 'ivPainterUndo' and method 'onClick'");
    target.ivPainterUndo = Utils.castView(view, R.id.ivPainterUndo, "field 'ivPainterUndo'", ImageView.class);
    undoView = view;
    // The debouncing wrapper drops rapid repeat clicks before passing the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.ivPainterRedo, "field 'ivPainterRedo' and method 'onClick'");
    target.ivPainterRedo = Utils.castView(view, R.id.ivPainterRedo, "field 'ivPainterRedo'", ImageView.class);
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.ivPainterPen, "field 'ivPainterPen' and method 'onClick'");
    target.ivPainterPen = Utils.castView(view, R.id.ivPainterPen, "field 'ivPainterPen'", ImageView.class);
    penView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.ivPainterType, "field 'ivPainterType' and method 'onClick'");
    target.ivPainterType = Utils.castView(view, R.id.ivPainterType, "field 'ivPainterType'", ImageView.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cvPainterSetting = Utils.findRequiredViewAsType(sourceView, R.id.cvPainterSetting, "field 'cvPainterSetting'", ColorView.class);
    target.boardView = Utils.findRequiredViewAsType(sourceView, R.id.boardView, "field 'boardView'", BoardView.class);
    // The back, settings and menu views get only a click listener and no activity field.
    view = Utils.findRequiredView(sourceView, R.id.llGoBack, "method 'onClick'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.llPainterSetting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(sourceView, R.id.ivPainterMenu, "method 'onClick'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PainterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to views after they are unbound.
    target.drawerLayout = null;
    target.rvSlide = null;
    target.ivPainterUndo = null;
    target.ivPainterRedo = null;
    target.ivPainterPen = null;
    target.ivPainterType = null;
    target.cvPainterSetting = null;
    target.boardView = null;

    // Removing each listener breaks the link from the view back to target, which every listener
    // holds through onClick.
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;
    penView.setOnClickListener(null);
    penView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    menuView.setOnClickListener(null);
    menuView = null;
  }
}
