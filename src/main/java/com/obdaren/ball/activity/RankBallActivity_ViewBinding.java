/*
 * Connects RankBallActivity to its layout through ButterKnife's helpers. Each bound view is looked
 * up in the source view and stored in the activity's field, and nine views get a debouncing click
 * listener that forwards to target.onClick. The clickable views are also kept here so unbind can
 * remove their listeners. unbind then nulls the activity's fields and can run only once.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RankBallActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind, so a second unbind call is detected.
     */
    private RankBallActivity target;

    /**
     * Kept only so unbind can detach the listener; ivRankBackView has no matching activity field.
     */
    private View cbMyRankView;
    private View cbNetRankView;
    private View tvNormalView;
    private View tvCustomView;
    private View rbLast1wView;
    private View rbLast1mView;
    private View rbLast3mView;
    private View rbLastAllView;
    private View ivRankBackView;

    public RankBallActivity_ViewBinding(final RankBallActivity target, View source) {
        this.target = target;

        // findRequiredView throws an exception naming the field and method when the id is missing,
        // and castView throws when the view has another type, so a layout mismatch shows up at
        // bind time.
        View view;
        view = Utils.findRequiredView(source, R.id.cbMyRank, "field 'cbMyRank' and method 'onClick'");
        target.cbMyRank = Utils.castView(view, R.id.cbMyRank, "field 'cbMyRank'", CheckBox.class);
        cbMyRankView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's handling
        // has been posted back, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cbNetRank, "field 'cbNetRank' and method 'onClick'");
        target.cbNetRank = Utils.castView(view, R.id.cbNetRank, "field 'cbNetRank'", CheckBox.class);
        cbNetRankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        // tvDataManage, vPager and vPagerNet are bound without a click listener; tvDataManage's
        // click is set in the activity's onCreate.
        target.tvDataManage = Utils.findRequiredViewAsType(source, R.id.tvDataManage, "field 'tvDataManage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvNormal, "field 'mTvNormal' and method 'onClick'");
        target.mTvNormal = Utils.castView(view, R.id.tvNormal, "field 'mTvNormal'", TextView.class);
        tvNormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCustom, "field 'mTvCustom' and method 'onClick'");
        target.mTvCustom = Utils.castView(view, R.id.tvCustom, "field 'mTvCustom'", TextView.class);
        tvCustomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.rbLast1w, "field 'rbLast1w' and method 'onClick'");
        target.rbLast1w = Utils.castView(view, R.id.rbLast1w, "field 'rbLast1w'", RadioButton.class);
        rbLast1wView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbLast1m, "field 'rbLast1m' and method 'onClick'");
        target.rbLast1m = Utils.castView(view, R.id.rbLast1m, "field 'rbLast1m'", RadioButton.class);
        rbLast1mView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbLast3m, "field 'rbLast3m' and method 'onClick'");
        target.rbLast3m = Utils.castView(view, R.id.rbLast3m, "field 'rbLast3m'", RadioButton.class);
        rbLast3mView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbLastAll, "field 'rbLastAll' and method 'onClick'");
        target.rbLastAll = Utils.castView(view, R.id.rbLastAll, "field 'rbLastAll'", RadioButton.class);
        rbLastAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        target.vPagerNet = Utils.findRequiredViewAsType(source, R.id.vPagerNet, "field 'vPagerNet'", ViewPager.class);
        // ivRankBack is bound for its click only and is not stored in an activity field.
        view = Utils.findRequiredView(source, R.id.ivRankBack, "method 'onClick'");
        ivRankBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        RankBallActivity target = this.target;
        // A second call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fields are nulled so the activity keeps no reference to its views after unbinding.
        target.cbMyRank = null;
        target.cbNetRank = null;
        target.tvDataManage = null;
        target.mTvNormal = null;
        target.mTvCustom = null;
        target.mViewPager = null;
        target.rbLast1w = null;
        target.rbLast1m = null;
        target.rbLast3m = null;
        target.rbLastAll = null;
        target.vPagerNet = null;

        // Listeners are removed before the references are dropped, so a late click can no longer
        // reach the cleared activity.
        cbMyRankView.setOnClickListener(null);
        cbMyRankView = null;
        cbNetRankView.setOnClickListener(null);
        cbNetRankView = null;
        tvNormalView.setOnClickListener(null);
        tvNormalView = null;
        tvCustomView.setOnClickListener(null);
        tvCustomView = null;
        rbLast1wView.setOnClickListener(null);
        rbLast1wView = null;
        rbLast1mView.setOnClickListener(null);
        rbLast1mView = null;
        rbLast3mView.setOnClickListener(null);
        rbLast3mView = null;
        rbLastAllView.setOnClickListener(null);
        rbLastAllView = null;
        ivRankBackView.setOnClickListener(null);
        ivRankBackView = null;
    }
}
