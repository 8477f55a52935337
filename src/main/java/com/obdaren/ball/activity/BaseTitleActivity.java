/*
 * Wraps every content view in a title layout, so each subclass screen gets a TitleBar above its
 * own content. Both shorter setContentView overloads lead into the three-argument one. That one
 * inflates activity_base_title, keeps its TitleBar, appends the caller's view and hands the
 * wrapper to BaseActivity for binding.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdaren.ball.R;
import com.obdaren.ball.view.TitleBar;

/**
 * 带标题的基础Activity
 */
public class BaseTitleActivity extends BaseActivity {

    /**
     * Null until setContentView runs, so the title helpers below may only be called after it.
     */
    public TitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout llTitle = (LinearLayout) View.inflate(this, R.layout.activity_base_title, null);
        titleBar = (TitleBar) llTitle.findViewById(R.id.titleBar);
        llTitle.addView(view, params);
        super.setContentView(llTitle, params);
    }

    public void hideTitleBar() {
        titleBar.getTitleBar().setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleBar.setTitleText(title);
    }

    public void setTitleBgColor(int color) {
        titleBar.setTitleBgColor(color);
    }

}
