/*
 * Wires the re-download button's debounced clicks to the activity's onViewClicked and undoes that
 * on unbind, which may run only once; the button is kept so its listener can be detached.
 */
package com.obdaren.ball.activity;

import android.view.View;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateActivity_ViewBinding implements Unbinder {
    private UpdateActivity target;

    private View reDownloadView;

    public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this button, naming the bound method in the error text.
        view = Utils.findRequiredView(source, R.id.btnReDownLoad, "method 'onViewClicked'");
        reDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call fails here, since the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        reDownloadView.setOnClickListener(null);
        reDownloadView = null;
    }
}
