package com.obdaren.ball.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import unnamed.a;
import unnamed.b;

/**
 * Binds RankBallActivity's views and forwards their clicks to its onClick. Each clickable view is
 * also kept here so unbind can clear its listener.
 */
public class RankBallActivity_ViewBinding implements Unbinder {
    private RankBallActivity target;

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

        View view;
        view = b.a(source, R.id.cbMyRank, "field 'cbMyRank' and method 'onClick'");
        target.cbMyRank = b.b(view, R.id.cbMyRank, "field 'cbMyRank'", CheckBox.class);
        // The view is kept separately because unbind nulls target.cbMyRank before it removes this
        // listener.
        cbMyRankView = view;
        // Every listener calls the same onClick, which dispatches on the view id. A new clickable
        // id needs a case there as well as here.
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        view = b.a(source, R.id.cbNetRank, "field 'cbNetRank' and method 'onClick'");
        target.cbNetRank = b.b(view, R.id.cbNetRank, "field 'cbNetRank'", CheckBox.class);
        cbNetRankView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        // tvDataManage, mViewPager and vPagerNet take no clicks, so no view is kept for them.
        target.tvDataManage = b.a(source, R.id.tvDataManage, "field 'tvDataManage'", TextView.class);
        view = b.a(source, R.id.tvNormal, "field 'mTvNormal' and method 'onClick'");
        target.mTvNormal = b.b(view, R.id.tvNormal, "field 'mTvNormal'", TextView.class);
        tvNormalView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        view = b.a(source, R.id.tvCustom, "field 'mTvCustom' and method 'onClick'");
        target.mTvCustom = b.b(view, R.id.tvCustom, "field 'mTvCustom'", TextView.class);
        tvCustomView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        target.mViewPager = b.a(source, R.id.vPager, "field 'mViewPager'", ViewPager.class);
        view = b.a(source, R.id.rbLast1w, "field 'rbLast1w' and method 'onClick'");
        target.rbLast1w = b.b(view, R.id.rbLast1w, "field 'rbLast1w'", RadioButton.class);
        rbLast1wView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        view = b.a(source, R.id.rbLast1m, "field 'rbLast1m' and method 'onClick'");
        target.rbLast1m = b.b(view, R.id.rbLast1m, "field 'rbLast1m'", RadioButton.class);
        rbLast1mView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        view = b.a(source, R.id.rbLast3m, "field 'rbLast3m' and method 'onClick'");
        target.rbLast3m = b.b(view, R.id.rbLast3m, "field 'rbLast3m'", RadioButton.class);
        rbLast3mView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        view = b.a(source, R.id.rbLastAll, "field 'rbLastAll' and method 'onClick'");
        target.rbLastAll = b.b(view, R.id.rbLastAll, "field 'rbLastAll'", RadioButton.class);
        rbLastAllView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
        target.vPagerNet = b.a(source, R.id.vPagerNet, "field 'vPagerNet'", ViewPager.class);
        // The back button has no activity field; only its listener is set and its view kept.
        view = b.a(source, R.id.ivRankBack, "method 'onClick'");
        ivRankBackView = view;
        view.setOnClickListener(new a() {
            @Override
            public void a(View clickView) {
                target.onClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        RankBallActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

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

        // Each listener is removed through the view kept here, since the activity fields are
        // already null.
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
