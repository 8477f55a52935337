/*
 * Connects DataManageActivity to its layout. The constructor fills smartRefreshLayout and rvCommon
 * and gives each of the three buttons a click listener that forwards the clicked view to
 * target.onClick, where the switch picks the action. The button views are kept in fields only so
 * that unbind can remove their listeners. unbind clears target first, then nulls the bound fields
 * and listeners; a second call throws IllegalStateException.
 */
package com.obdaren.ball.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 数据管理
 */
public class DataManageActivity_ViewBinding implements Unbinder {
    private DataManageActivity target;

    private View viewDelUnuse;
    private View viewClearDel;
    private View viewDelSelect;

    public DataManageActivity_ViewBinding(DataManageActivity target, View source) {
        this.target = target;

        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rvCommon, "field 'rvCommon'", RecyclerView.class);
        // One local variable is reused for each of the three buttons in turn.
        View view;
        view = Utils.findRequiredView(source, R.id.tvDelUnuse, "method 'onClick'");
        viewDelUnuse = view;
        // DebouncingOnClickListener ignores further clicks posted in the same frame, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvClearDel, "method 'onClick'");
        viewClearDel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDelSelect, "method 'onClick'");
        viewDelSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        DataManageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefreshLayout = null;
        target.rvCommon = null;

        // Each listener is removed before its view reference is dropped, so the buttons no longer
        // call into the cleared target.
        viewDelUnuse.setOnClickListener(null);
        viewDelUnuse = null;
        viewClearDel.setOnClickListener(null);
        viewClearDel = null;
        viewDelSelect.setOnClickListener(null);
        viewDelSelect = null;
    }
}
