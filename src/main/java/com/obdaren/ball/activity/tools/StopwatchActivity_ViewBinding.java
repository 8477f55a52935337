/*
 * Binds StopwatchActivity's four views and routes clicks on the begin and reset buttons to its
 * onViewClicked. The constructor finds each required view by id and casts it into the activity's
 * field. It keeps the two clickable views so unbind can later detach their listeners.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StopwatchActivity_ViewBinding implements Unbinder {
    private StopwatchActivity target;

    private View beginView;
    private View resetView;

    public StopwatchActivity_ViewBinding(StopwatchActivity target, View source) {
        this.target = target;

        target.mTvStopwatch = Utils.findRequiredViewAsType(source, R.id.tvStopwatch, "field 'mTvStopwatch'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tvBegin, "field 'mTvBegin' and method 'onViewClicked'");
        target.mTvBegin = Utils.castView(view, R.id.tvBegin, "field 'mTvBegin'", TextView.class);
        beginView = view;
        // DebouncingOnClickListener drops a click that arrives in quick succession after another,
        // so a fast double tap on begin is handled once instead of toggling start twice.
        beginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The same view variable is reused for the reset button, and resetView keeps it for
        // unbind.
        view = Utils.findRequiredView(source, R.id.tvReset, "field 'mTvReset' and method 'onViewClicked'");
        target.mTvReset = Utils.castView(view, R.id.tvReset, "field 'mTvReset'", TextView.class);
        resetView = view;
        resetView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The record list has no click binding, so only its field is assigned.
        target.mRvRecord = Utils.findRequiredViewAsType(source, R.id.rvRecord, "field 'mRvRecord'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StopwatchActivity target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStopwatch = null;
        target.mTvBegin = null;
        target.mTvReset = null;
        target.mRvRecord = null;

        // Removing the listeners drops the anonymous classes that hold target, and then the stored
        // views are released.
        beginView.setOnClickListener(null);
        beginView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
