/*
 * Binds BackupRestoreActivity's pager and tab labels from the inflated view and sends taps on both
 * labels to target.onClick through debouncing listeners. unbind reverses this once, clearing the
 * fields and listeners.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackupRestoreActivity_ViewBinding implements Unbinder {
    private BackupRestoreActivity target;

    private View tvBackupView;
    private View tvRestoreView;

    public BackupRestoreActivity_ViewBinding(BackupRestoreActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView and findRequiredViewAsType throw when the id is missing or of the
        // wrong type, so a layout without these views fails here.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vPagerBackupRestore, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tvBackup, "field 'mTvBackup' and method 'onClick'");
        target.mTvBackup = Utils.castView(view, R.id.tvBackup, "field 'mTvBackup'", TextView.class);
        tvBackupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRestore, "field 'mTvRestore' and method 'onClick'");
        target.mTvRestore = Utils.castView(view, R.id.tvRestore, "field 'mTvRestore'", TextView.class);
        tvRestoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        BackupRestoreActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of working on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTvBackup = null;
        target.mTvRestore = null;

        // Removing the listeners drops their hold on target; the kept views exist only for this
        // step.
        tvBackupView.setOnClickListener(null);
        tvBackupView = null;
        tvRestoreView.setOnClickListener(null);
        tvRestoreView = null;
    }
}
