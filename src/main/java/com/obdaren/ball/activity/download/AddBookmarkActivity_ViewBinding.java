/*
 * Binds AddBookmarkActivity's views by id and routes taps on its two clear icons to its onClick,
 * using ButterKnife's helpers. The constructor fills the activity's view fields and keeps the two
 * clickable views. unbind later uses them to detach the listeners, then nulls every reference, and
 * may run only once per binding.
 */
package com.obdaren.ball.activity.download;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddBookmarkActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled by unbind; a second unbind finds null and throws
     * IllegalStateException.
     */
    private AddBookmarkActivity activity;
    private View clearNameView;
    private View clearUrlView;

    public AddBookmarkActivity_ViewBinding(AddBookmarkActivity activity, View rootView) {
        this.activity = activity;
        activity.ivWebIcon = Utils.findRequiredViewAsType(rootView, R.id.ivWebIcon, "field 'ivWebIcon'", ImageView.class);
        activity.tvWebLogo = Utils.findRequiredViewAsType(rootView, R.id.tvWebLogo, "field 'tvWebLogo'", TextView.class);
        activity.etWebName = Utils.findRequiredViewAsType(rootView, R.id.etWebName, "field 'etWebName'", EditText.class);
        activity.etWebUrl = Utils.findRequiredViewAsType(rootView, R.id.etWebUrl, "field 'etWebUrl'", EditText.class);
        // Each clear icon is found first as a plain View and kept in a field, then cast for the
        // activity's field, so unbind can still reach it to remove its listener.
        clearNameView = Utils.findRequiredView(rootView, R.id.ivClearName, "field 'ivClearName' and method 'onClick'");
        activity.ivClearName = Utils.findRequiredViewAsType(clearNameView, R.id.ivClearName, "field 'ivClearName'", ImageView.class);
        // DebouncingOnClickListener drops rapid repeat taps before forwarding; the activity's
        // onClick tells the two icons apart by view id.
        clearNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
        clearUrlView = Utils.findRequiredView(rootView, R.id.ivClearUrl, "field 'ivClearUrl' and method 'onClick'");
        activity.ivClearUrl = Utils.findRequiredViewAsType(clearUrlView, R.id.ivClearUrl, "field 'ivClearUrl'", ImageView.class);
        clearUrlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AddBookmarkActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The activity reference is dropped first, then the six view fields and both listeners set
        // in the constructor are released.
        this.activity = null;
        activity.ivWebIcon = null;
        activity.tvWebLogo = null;
        activity.etWebName = null;
        activity.etWebUrl = null;
        activity.ivClearName = null;
        activity.ivClearUrl = null;
        clearNameView.setOnClickListener(null);
        clearNameView = null;
        clearUrlView.setOnClickListener(null);
        clearUrlView = null;
    }
}
