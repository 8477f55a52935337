/*
 * Finds the two views CallMissFragment needs in its inflated content view, assigns them to the
 * fragment's fields and clears them on unbind.
 */
package com.obdaren.ball.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class CallMissFragment_ViewBinding implements Unbinder {
    private CallMissFragment target;

    public CallMissFragment_ViewBinding(CallMissFragment target, View source) {
        this.target = target;

        // This throws if the id is missing or the view has another type, so the layout must supply
        // both views.
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rvCommon, "field 'rvCommon'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CallMissFragment target = this.target;
        // A second unbind fails here. The reference is dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefreshLayout = null;
        target.rvCommon = null;
    }
}
