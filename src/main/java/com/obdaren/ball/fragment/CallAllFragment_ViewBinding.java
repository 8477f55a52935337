/*
 * Wires CallAllFragment's annotated view fields from an inflated layout and routes clicks on
 * llMonth and llYear to the fragment's onClick. The constructor fills every field in turn; each
 * lookup fails if its id is missing from the layout. unbind nulls the same fields, detaches both
 * click listeners and may run only once.
 */
package com.obdaren.ball.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.view.SplineChartView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CallAllFragment_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and cleared by unbind; a null value marks the bindings as already
	 * cleared.
	 */
	private CallAllFragment target;

	/**
	 * Kept only so unbind can remove the click listeners installed on these views.
	 */
	private View monthView;
	private View yearView;

	public CallAllFragment_ViewBinding(CallAllFragment target, View source) {
		this.target = target;

		// monthView keeps llMonth and yearView keeps llYear so unbind can detach both.
		View view;
		// Each lookup finds the view by id and casts it to the given type; the description text
		// names the field in the error raised when the view is absent.
		target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
		target.mTvToday = Utils.findRequiredViewAsType(source, R.id.tvToday, "field 'mTvToday'", TextView.class);
		target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tvMonth, "field 'mTvMonth'", TextView.class);
		target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'mTvYear'", TextView.class);
		target.mTvTodayIn = Utils.findRequiredViewAsType(source, R.id.tvTodayIn, "field 'mTvTodayIn'", TextView.class);
		target.mTvMonthIn = Utils.findRequiredViewAsType(source, R.id.tvMonthIn, "field 'mTvMonthIn'", TextView.class);
		target.mTvYearIn = Utils.findRequiredViewAsType(source, R.id.tvYearIn, "field 'mTvYearIn'", TextView.class);
		target.mTvTodayOut = Utils.findRequiredViewAsType(source, R.id.tvTodayOut, "field 'mTvTodayOut'", TextView.class);
		target.mTvMonthOut = Utils.findRequiredViewAsType(source, R.id.tvMonthOut, "field 'mTvMonthOut'", TextView.class);
		target.mTvYearOut = Utils.findRequiredViewAsType(source, R.id.tvYearOut, "field 'mTvYearOut'", TextView.class);
		target.mTvTodayTotal = Utils.findRequiredViewAsType(source, R.id.tvTodayTotal, "field 'mTvTodayTotal'", TextView.class);
		target.mTvMonthTotal = Utils.findRequiredViewAsType(source, R.id.tvMonthTotal, "field 'mTvMonthTotal'", TextView.class);
		target.mTvYearTotal = Utils.findRequiredViewAsType(source, R.id.tvYearTotal, "field 'mTvYearTotal'", TextView.class);
		target.mSplineChartViewMonth = Utils.findRequiredViewAsType(source, R.id.splineChartViewMonth, "field 'mSplineChartViewMonth'", SplineChartView.class);
		target.mSplineChartViewYear = Utils.findRequiredViewAsType(source, R.id.splineChartViewYear, "field 'mSplineChartViewYear'", SplineChartView.class);
		// Both views call the same target.onClick, which tells them apart by view id.
		view = Utils.findRequiredView(source, R.id.llMonth, "method 'onClick'");
		this.monthView = view;
		// The debouncing listener drops rapid repeated taps, so one tap opens one date picker.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llYear, "method 'onClick'");
		this.yearView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		// A local copy lets this.target be cleared first while the fragment's fields are still
		// reachable for nulling.
		CallAllFragment target = this.target;
		if (target == null) {
			// A second unbind ends here with IllegalStateException.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.smartRefreshLayout = null;
		target.mTvToday = null;
		target.mTvMonth = null;
		target.mTvYear = null;
		target.mTvTodayIn = null;
		target.mTvMonthIn = null;
		target.mTvYearIn = null;
		target.mTvTodayOut = null;
		target.mTvMonthOut = null;
		target.mTvYearOut = null;
		target.mTvTodayTotal = null;
		target.mTvMonthTotal = null;
		target.mTvYearTotal = null;
		target.mSplineChartViewMonth = null;
		target.mSplineChartViewYear = null;
		// Removing the listeners stops the views from holding the listeners, which refer back to
		// the fragment.
		this.monthView.setOnClickListener(null);
		this.monthView = null;
		this.yearView.setOnClickListener(null);
		this.yearView = null;
	}
}
