/*
 * Connects MainActivity's annotated fields to views in the given layout and routes clicks on seven
 * views to MainActivity.onClick. The constructor finds each view by id, casts it to the field's
 * type, and keeps every clickable view in its own field so unbind can remove its listener later.
 * unbind drops the target, nulls each bound field and detaches each listener. It may run only
 * once, because a second call finds the target null and throws.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.view.BallView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind and read inside every click listener.
   */
  private MainActivity target;
  /**
   * These seven view fields exist only so unbind can remove the click listeners.
   */
  private View limitChallengeView;
  private View undoView;
  private View oneColorIconView;
  private View tenIconView;
  private View bombIconView;
  private View mainMenuView;
  private View changeLanguageView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if no view has this id or it has another type; the quoted text
    // names the field in that error.
    target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", TextView.class);
    target.tvChangeLanguage = Utils.findRequiredViewAsType(source, R.id.tvChangeLanguage, "field 'tvChangeLanguage'", TextView.class);
    target.rlScoreProps = Utils.findRequiredViewAsType(source, R.id.rlScoreProps, "field 'rlScoreProps'", RelativeLayout.class);
    target.llScore = Utils.findRequiredViewAsType(source, R.id.llScore, "field 'llScore'", LinearLayout.class);
    target.llScoreScale = Utils.findRequiredViewAsType(source, R.id.llScoreScale, "field 'llScoreScale'", LinearLayout.class);
    target.llProps = Utils.findRequiredViewAsType(source, R.id.llProps, "field 'llProps'", LinearLayout.class);
    target.llBannerContainer = Utils.findRequiredViewAsType(source, R.id.llBannerContainer, "field 'llBannerContainer'", LinearLayout.class);
    target.llNextColor = Utils.findRequiredViewAsType(source, R.id.llNextColor, "field 'llNextColor'", LinearLayout.class);
    // Lookup and cast are split because the same view is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.tvLimitChallenge, "field 'tvLimitChallenge' and method 'onClick'");
    target.tvLimitChallenge = Utils.castView(view, R.id.tvLimitChallenge, "field 'tvLimitChallenge'", TextView.class);
    limitChallengeView = view;
    // The debounced listener ignores rapid repeat taps and passes the clicked view to onClick,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUndo, "field 'tvUndo' and method 'onClick'");
    target.tvUndo = Utils.castView(view, R.id.tvUndo, "field 'tvUndo'", TextView.class);
    undoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Fields with no click handler are only looked up and cast.
    target.ballView = Utils.findRequiredViewAsType(source, R.id.ballView, "field 'ballView'", BallView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvLeftTimes = Utils.findRequiredViewAsType(source, R.id.tvLeftTimes, "field 'tvLeftTimes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvOneColorIcon, "field 'tvOneColorIcon' and method 'onClick'");
    target.tvOneColorIcon = Utils.castView(view, R.id.tvOneColorIcon, "field 'tvOneColorIcon'", TextView.class);
    oneColorIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTenIcon, "field 'tvTenIcon' and method 'onClick'");
    target.tvTenIcon = Utils.castView(view, R.id.tvTenIcon, "field 'tvTenIcon'", TextView.class);
    tenIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBombIcon, "field 'tvBombIcon' and method 'onClick'");
    target.tvBombIcon = Utils.castView(view, R.id.tvBombIcon, "field 'tvBombIcon'", TextView.class);
    bombIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // ivMainMenu and llChangeLanguage fill no field; only their listener is attached, and the view
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivMainMenu, "method 'onClick'");
    mainMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangeLanguage, "method 'onClick'");
    changeLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind, or one after the bindings were cleared, fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first; the local copy is used to clear its fields.
    this.target = null;

    // Nulling each field releases the views. Code that runs later, such as the animation end in
    // MainActivity, has to check for null.
    target.tvTitleMain = null;
    target.tvChangeLanguage = null;
    target.rlScoreProps = null;
    target.llScore = null;
    target.llScoreScale = null;
    target.llProps = null;
    target.llBannerContainer = null;
    target.llNextColor = null;
    target.tvLimitChallenge = null;
    target.tvUndo = null;
    target.ballView = null;
    target.drawerLayout = null;
    target.recyclerView = null;
    target.tvLeftTimes = null;
    target.tvOneColorIcon = null;
    target.tvTenIcon = null;
    target.tvBombIcon = null;

    // Each kept view loses its listener, so a late tap no longer reaches the activity.
    limitChallengeView.setOnClickListener(null);
    limitChallengeView = null;
    undoView.setOnClickListener(null);
    undoView = null;
    oneColorIconView.setOnClickListener(null);
    oneColorIconView = null;
    tenIconView.setOnClickListener(null);
    tenIconView = null;
    bombIconView.setOnClickListener(null);
    bombIconView = null;
    mainMenuView.setOnClickListener(null);
    mainMenuView = null;
    changeLanguageView.setOnClickListener(null);
    changeLanguageView = null;
  }
}
