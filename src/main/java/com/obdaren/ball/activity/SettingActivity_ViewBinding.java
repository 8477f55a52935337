/*
 * Connects SettingActivity's view fields and click handling to the inflated layout, and undoes
 * that on request. The constructor finds each view by id under the source view, stores it in the
 * activity's public field where one exists, and sends every clickable view to
 * SettingActivity.onClick. unbind later clears those fields and listeners in one pass. The
 * activity fields must stay non-private so this class can assign them.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private SettingActivity target;

  /**
   * This and the fields below keep each clickable view, even one that also has an activity field,
   * so unbind can still remove its listener after it has nulled the activity's fields.
   */
  private View viewCbGameSetting;

  private View viewCbSystemSetting;

  private View viewIvSettingBack;

  private View viewRlStandard;

  private View viewRlCustom;

  private View viewIvComplete;

  private View viewLlCheckUpdate;

  private View viewLlHelp;

  private View viewLlAgreement;

  private View viewLlPrivacy;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method, so a missing view fails with a message that
    // points at the binding that needs it.
    view = Utils.findRequiredView(source, R.id.cbGameSetting, "field 'cbGameSetting' and method 'onClick'");
    // castView checks that the found view is a CheckBox before assigning it.
    target.cbGameSetting = Utils.castView(view, R.id.cbGameSetting, "field 'cbGameSetting'", CheckBox.class);
    viewCbGameSetting = view;
    // Clicks pass through ButterKnife's DebouncingOnClickListener, which drops extra clicks that
    // arrive in quick succession, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbSystemSetting, "field 'cbSystemSetting' and method 'onClick'");
    target.cbSystemSetting = Utils.castView(view, R.id.cbSystemSetting, "field 'cbSystemSetting'", CheckBox.class);
    viewCbSystemSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views need no listener, so a single findRequiredViewAsType call both finds and
    // type-checks each one.
    target.mIvStandard = Utils.findRequiredViewAsType(source, R.id.ivStandard, "field 'mIvStandard'", ImageView.class);
    target.mIvCustom = Utils.findRequiredViewAsType(source, R.id.ivCustom, "field 'mIvCustom'", ImageView.class);
    target.mTvTitleCustom = Utils.findRequiredViewAsType(source, R.id.tv_title_custom, "field 'mTvTitleCustom'", TextView.class);
    target.mLlChooseCustom = Utils.findRequiredViewAsType(source, R.id.ll_choose_custom, "field 'mLlChooseCustom'", LinearLayout.class);
    target.tvInitNum = Utils.findRequiredViewAsType(source, R.id.tvInitNum, "field 'tvInitNum'", TextView.class);
    target.sbInitBallNum = Utils.findRequiredViewAsType(source, R.id.sbInitBallNum, "field 'sbInitBallNum'", SeekBar.class);
    target.mSwitchBgMusic = Utils.findRequiredViewAsType(source, R.id.switchBgMusic, "field 'mSwitchBgMusic'", Switch.class);
    target.mSwitchSoundEffect = Utils.findRequiredViewAsType(source, R.id.switchSoundEffect, "field 'mSwitchSoundEffect'", Switch.class);
    target.sbGameVolume = Utils.findRequiredViewAsType(source, R.id.sbGameVolume, "field 'sbGameVolume'", SeekBar.class);
    target.mTvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tvCurrentVersion, "field 'mTvCurrentVersion'", TextView.class);
    // Click-only views get no activity field; the only reference to them is kept in this binding.
    view = Utils.findRequiredView(source, R.id.ivSettingBack, "method 'onClick'");
    viewIvSettingBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlStandard, "method 'onClick'");
    viewRlStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCustom, "method 'onClick'");
    viewRlCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivComplete, "method 'onClick'");
    viewIvComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCheckUpdate, "method 'onClick'");
    viewLlCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHelp, "method 'onClick'");
    viewLlHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAgreement, "method 'onClick'");
    viewLlAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacy, "method 'onClick'");
    viewLlPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because target is cleared straight after this check, so each binding
    // can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so activity code that runs
    // after unbind sees null rather than a detached view.
    target.cbGameSetting = null;
    target.cbSystemSetting = null;
    target.mIvStandard = null;
    target.mIvCustom = null;
    target.mTvTitleCustom = null;
    target.mLlChooseCustom = null;
    target.tvInitNum = null;
    target.sbInitBallNum = null;
    target.mSwitchBgMusic = null;
    target.mSwitchSoundEffect = null;
    target.sbGameVolume = null;
    target.mTvCurrentVersion = null;

    // Each listener holds the activity through target; removing them lets the activity be released
    // even if a view outlives it.
    viewCbGameSetting.setOnClickListener(null);
    viewCbGameSetting = null;
    viewCbSystemSetting.setOnClickListener(null);
    viewCbSystemSetting = null;
    viewIvSettingBack.setOnClickListener(null);
    viewIvSettingBack = null;
    viewRlStandard.setOnClickListener(null);
    viewRlStandard = null;
    viewRlCustom.setOnClickListener(null);
    viewRlCustom = null;
    viewIvComplete.setOnClickListener(null);
    viewIvComplete = null;
    viewLlCheckUpdate.setOnClickListener(null);
    viewLlCheckUpdate = null;
    viewLlHelp.setOnClickListener(null);
    viewLlHelp = null;
    viewLlAgreement.setOnClickListener(null);
    viewLlAgreement = null;
    viewLlPrivacy.setOnClickListener(null);
    viewLlPrivacy = null;
  }
}
