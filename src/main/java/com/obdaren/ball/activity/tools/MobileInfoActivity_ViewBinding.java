/*
 * Looks up the eight progress bars and text views of MobileInfoActivity's layout by id and assigns
 * them to its fields, then sets all of them to null in unbind. Each lookup throws, naming the
 * field, if the id is missing or the view is not the expected type, so binding fails at once
 * instead of leaving a null field. unbind clears its own target reference first, so a second call
 * throws.
 */
package com.obdaren.ball.activity.tools;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class MobileInfoActivity_ViewBinding implements Unbinder {
    private MobileInfoActivity target;

    public MobileInfoActivity_ViewBinding(MobileInfoActivity target, View source) {
        this.target = target;

        // The field name string appears only in the exception message when a lookup fails.
        target.mPbBattery = Utils.findRequiredViewAsType(source, R.id.phone_power_bar, "field 'mPbBattery'", ProgressBar.class);
        target.mProgressBarRam = Utils.findRequiredViewAsType(source, R.id.phone_mem_bar, "field 'mProgressBarRam'", ProgressBar.class);
        target.mProgressBarPhone = Utils.findRequiredViewAsType(source, R.id.phone_internal_storage_bar, "field 'mProgressBarPhone'", ProgressBar.class);
        target.mTvBatteryLevel = Utils.findRequiredViewAsType(source, R.id.phone_battery_level, "field 'mTvBatteryLevel'", TextView.class);
        target.mTvTotalRAM = Utils.findRequiredViewAsType(source, R.id.mem_total, "field 'mTvTotalRAM'", TextView.class);
        target.mTvTotalMob = Utils.findRequiredViewAsType(source, R.id.memory_internal_total, "field 'mTvTotalMob'", TextView.class);
        target.mTvSystemInfo = Utils.findRequiredViewAsType(source, R.id.tvSystemInfo, "field 'mTvSystemInfo'", TextView.class);
        target.mTvHardwareInfo = Utils.findRequiredViewAsType(source, R.id.tvHardwareInfo, "field 'mTvHardwareInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        MobileInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views; the receiver in
        // MobileInfoActivity still writes mTvBatteryLevel and mPbBattery, so it must not fire
        // after unbind.
        target.mPbBattery = null;
        target.mProgressBarRam = null;
        target.mProgressBarPhone = null;
        target.mTvBatteryLevel = null;
        target.mTvTotalRAM = null;
        target.mTvTotalMob = null;
        target.mTvSystemInfo = null;
        target.mTvHardwareInfo = null;
    }
}
