/*
 * Looks up eight child views of a title bar layout by resource id and stores each in the matching
 * TitleBar field, then nulls those fields on unbind. All lookups happen in the constructor, so the
 * passed view must already contain the inflated layout. The held TitleBar reference marks whether
 * the bindings are still live, so unbind works only once.
 */
package com.obdaren.ball.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class TitleBar_ViewBinding implements Unbinder {

  private TitleBar titleBar;

  public TitleBar_ViewBinding(TitleBar titleBar, View view) {
    this.titleBar = titleBar;

    // Each lookup fails right away if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    titleBar.mLlTitleBar = Utils.findRequiredViewAsType(view, R.id.llTitleBar, "field 'mLlTitleBar'", LinearLayout.class);

    titleBar.mLlLeftBar = Utils.findRequiredViewAsType(view, R.id.llLeftBar, "field 'mLlLeftBar'", LinearLayout.class);

    titleBar.mIvLeft = Utils.findRequiredViewAsType(view, R.id.ivLeft, "field 'mIvLeft'", ImageView.class);

    titleBar.mTvLeft = Utils.findRequiredViewAsType(view, R.id.tvLeft, "field 'mTvLeft'", TextView.class);

    titleBar.mTvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'mTvTitle'", TextView.class);

    titleBar.mLlRightBar = Utils.findRequiredViewAsType(view, R.id.llRightBar, "field 'mLlRightBar'", LinearLayout.class);

    titleBar.mIvRight = Utils.findRequiredViewAsType(view, R.id.ivRight, "field 'mIvRight'", ImageView.class);

    titleBar.mTvRight = Utils.findRequiredViewAsType(view, R.id.tvRight, "field 'mTvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleBar titleBar = this.titleBar;
    if (titleBar == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a repeated call hits the check above.
    this.titleBar = null;

    titleBar.mLlTitleBar = null;

    titleBar.mLlLeftBar = null;

    titleBar.mIvLeft = null;

    titleBar.mTvLeft = null;

    titleBar.mTvTitle = null;

    titleBar.mLlRightBar = null;

    titleBar.mIvRight = null;

    titleBar.mTvRight = null;
  }
}
