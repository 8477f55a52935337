/*
 * Assigns LevelActivity's level view and its horizontal and vertical text views from views looked
 * up by id in a source view, and sets those fields back to null in unbind. Each lookup throws if
 * the id is missing or the view has a different type.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.view.LevelView;

import butterknife.internal.Utils;

public class LevelActivity_ViewBinding implements Unbinder {
    private LevelActivity target;

    public LevelActivity_ViewBinding(LevelActivity target, View source) {
        this.target = target;

        target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
        target.tvHorizontal = Utils.findRequiredViewAsType(source, R.id.tvHorizontal, "field 'tvHorizontal'", TextView.class);
        target.tvVertical = Utils.findRequiredViewAsType(source, R.id.tvVertical, "field 'tvVertical'", TextView.class);
    }

    @Override
    public void unbind() {
        LevelActivity target = this.target;
        // Nulling this.target right after the check means a second unbind call throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelView = null;
        target.tvHorizontal = null;
        target.tvVertical = null;
    }
}
