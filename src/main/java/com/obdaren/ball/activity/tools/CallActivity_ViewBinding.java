/*
 * Binds CallActivity's FragmentTabHost from the inflated view and clears it in unbind; clearing
 * target first makes a second unbind throw.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CallActivity_ViewBinding implements Unbinder {
    private CallActivity target;

    public CallActivity_ViewBinding(CallActivity target, View source) {
        this.target = target;

        target.mTabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabhost'", FragmentTabHost.class);
    }

    @Override
    public void unbind() {
        CallActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabhost = null;
    }
}
