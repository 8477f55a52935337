/*
 * Fills CommonActivity's tvContent from the given root view and clears it again on unbind. Because
 * unbind nulls target first, a second call throws IllegalStateException.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

/**
 * 通用界面
 */
public class CommonActivity_ViewBinding implements Unbinder {
    private CommonActivity target;

    public CommonActivity_ViewBinding(CommonActivity target, View source) {
        this.target = target;

        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
    }
}
