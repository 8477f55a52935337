/*
 * Binds the two views that ServicesActivity marks with BindView. The constructor finds each
 * required view by id in source and stores it in the activity's field. unbind clears both fields
 * and the target, and throws if called a second time.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class ServicesActivity_ViewBinding implements Unbinder {
    private ServicesActivity target;

    public ServicesActivity_ViewBinding(ServicesActivity target, View source) {
        this.target = target;

        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.rvCommon = Utils.findRequiredViewAsType(source, R.id.rvCommon, "field 'rvCommon'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ServicesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.smartRefreshLayout = null;
        target.rvCommon = null;
    }
}
