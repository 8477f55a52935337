/*
 * Looks up the 2048 game screen's views inside a root view, stores five of them in the activity's
 * fields, and sends clicks from four views to the activity's single onClick. All binding happens
 * in the constructor. unbind must then be called exactly once: it clears the fields and removes
 * the listeners, and a second call throws.
 */
package com.obdaren.ball.activity.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Game2048Activity_ViewBinding implements Unbinder {
  private Game2048Activity target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener later.
   */
  private View undoView;
  private View gotoBackView;

  private View rank2048View;
  private View restartView;

  /**
   * source is the root view that is searched. The required lookups fail with an exception,
   * carrying the given description string, if an id is absent.
   */
  public Game2048Activity_ViewBinding(final Game2048Activity activity, View source) {
    target = activity;

    activity.llMainGame = Utils.findRequiredViewAsType(source, R.id.llMainGame, "field 'llMainGame'", LinearLayout.class);
    activity.tvCurrScore = Utils.findRequiredViewAsType(source, R.id.tvCurrScore, "field 'tvCurrScore'", TextView.class);
    activity.tvHighScore = Utils.findRequiredViewAsType(source, R.id.tvHighScore, "field 'tvHighScore'", TextView.class);
    activity.tvUndoTimes = Utils.findRequiredViewAsType(source, R.id.tvUndoTimes, "field 'tvUndoTimes'", TextView.class);
    View view;
    // flUndo is looked up once and used twice: it is cast into the activity field and also given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.flUndo, "field 'flUndo' and method 'onClick'");
    activity.flUndo = Utils.castView(view, R.id.flUndo, "field 'flUndo'", FrameLayout.class);
    undoView = view;
    // Butterknife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    // This view and the next two have no activity field, so the reference kept here is the only
    // handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.llGotoBack, "method 'onClick'");
    gotoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRank2048, "method 'onClick'");
    rank2048View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRestart, "method 'onClick'");
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Game2048Activity target = this.target;
    // target is nulled before anything else is cleared, so a repeated call fails here rather than
    // dereferencing nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMainGame = null;
    target.tvCurrScore = null;
    target.tvHighScore = null;
    target.tvUndoTimes = null;
    target.flUndo = null;

    // Removing the listeners drops the anonymous classes, which still capture the activity.
    undoView.setOnClickListener(null);
    undoView = null;
    gotoBackView.setOnClickListener(null);
    gotoBackView = null;
    rank2048View.setOnClickListener(null);
    rank2048View = null;
    restartView.setOnClickListener(null);
    restartView = null;
  }
}
