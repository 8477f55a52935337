/*
 * Wires CallInFragment's refresh layout and RecyclerView fields from the inflated view and clears
 * them on unbind. The constructor fails if either id is missing from the layout.
 */
package com.obdaren.ball.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class CallInFragment_ViewBinding implements Unbinder {
    private CallInFragment target;

    public CallInFragment_ViewBinding(CallInFragment target, View source) {
        this.target = target;

        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rvCommon, "field 'rvCommon'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CallInFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call throw IllegalStateException instead of
        // running twice.
        this.target = null;

        target.smartRefreshLayout = null;
        target.rvCommon = null;
    }
}
