/*
 * Shows total incoming and outgoing call durations for a day, a month and a year, with per-day and
 * per-month spline charts. Every load goes through a pull-to-refresh. It can be started by hand,
 * or automatically on resume when nothing is loaded or needReload is set, or after a date is
 * picked. computeStats runs on an io thread, reloads all call records into records and accumulates
 * them into the shared stats object. showStats then writes the labels and charts on the main
 * thread. year, month and day start as today's date; the picker changes only year and month.
 */
package com.obdaren.ball.fragment;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.tools.CallActivity;
import com.obdaren.ball.dataclass.bean.CallRecordAll;
import com.obdaren.ball.dataclass.bean.NameValue;
import com.obdaren.ball.dataclass.bean.PickerItem;
import com.obdaren.ball.dataclass.bean.PickerValue;
import com.obdaren.ball.view.SplineChartView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommonUtils;
import io.reactivex.Observable;
import unnamed.BaseFragment;
import unnamed.EmptyChecker;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.OptionPicker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.ObservableEmitter;
import unnamed.DefaultSubscriber;
import io.reactivex.ObservableOnSubscribe;
import unnamed.SystemUtils;
import unnamed.ViewUtils;

public class CallAllFragment extends BaseFragment{

	/**
	 * Static, so it is shared by every instance; when set, the next onResume starts a refresh and
	 * clears it, so one request gives one reload.
	 */
	public static boolean needReload = false;
	
	@BindView(R.id.smartRefreshLayout)
	SmartRefreshLayout smartRefreshLayout;
	
	@BindView(R.id.tvToday)
	TextView mTvToday;
	@BindView(R.id.tvMonth)
	TextView mTvMonth;
	@BindView(R.id.tvYear)
	TextView mTvYear;
	@BindView(R.id.tvTodayIn)
	TextView mTvTodayIn;
	@BindView(R.id.tvMonthIn)
	TextView mTvMonthIn;
	@BindView(R.id.tvYearIn)
	TextView mTvYearIn;
	@BindView(R.id.tvTodayOut)
	TextView mTvTodayOut;
	@BindView(R.id.tvMonthOut)
	TextView mTvMonthOut;
	@BindView(R.id.tvYearOut)
	TextView mTvYearOut;
	@BindView(R.id.tvTodayTotal)
	TextView mTvTodayTotal;
	@BindView(R.id.tvMonthTotal)
	TextView mTvMonthTotal;
	@BindView(R.id.tvYearTotal)
	TextView mTvYearTotal;
	
	@BindView(R.id.splineChartViewMonth) SplineChartView mSplineChartViewMonth;
	@BindView(R.id.splineChartViewYear) SplineChartView mSplineChartViewYear;

	/**
	 * Refilled from the whole call log on each computeStats; onResume reads its size to decide
	 * whether a first load is still needed.
	 */
	private List<CallRecordAll> records = new ArrayList<>();
	/**
	 * One instance is reused for every load: it is reset at the start of computeStats and the same
	 * object is emitted to showStats.
	 */
	private AllStats stats = new AllStats();

	/**
	 * Held as zero-padded "yyyy", "MM" and "dd" strings, because computeStats matches them as
	 * substrings of each record's date text.
	 */
	private String year;
	private String month;
	private String day;

	// year and month options for the date picker, built on first use
	private PickerValue datePicker;

	@Override
	public void initView() {
		setTitle(getString(R.string.all));

		// Initialize the year, month, day value for filtering calls by date
		String[] dateParts = CommonUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis()).split("-");
		// The "yyyy-MM-dd" pattern gives exactly three parts, so indices 0, 1 and 2 are the year,
		// month and day.
		year = dateParts[0];
		month = dateParts[1];
		day = dateParts[2];

		// Must run before onResume, whose autoRefresh relies on the refresh header and listener
		// installed here.
		initRefresh();
	}

	private void initRefresh() {
		smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
		smartRefreshLayout.setEnableLoadMore(false);
		// Both a manual pull and autoRefresh end in loadStats.
		smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
	}

	private void onRefresh(RefreshLayout refreshLayout) {
		loadStats();
	}

	@Override
	public View createContentView(Bundle savedInstanceState) {
		return View.inflate(activity, R.layout.fragment_tab4, null);
	}

    /**
     * Selective refresh if necessary
     * Refresh upon need
     * Otherwise, keep the previous existing data
     */
	@Override
	public void onResume() {
		// If the call log itself is empty, records stays empty and every resume starts another
		// refresh.
		if (this.records.size() == 0 || needReload) {
			smartRefreshLayout.autoRefresh();
			needReload = false;
		}
		super.onResume();
	}

	@OnClick({ R.id.llMonth, R.id.llYear})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llMonth:
		case R.id.llYear:
			//create the two list for datePicker
			if (EmptyChecker.isEmpty(datePicker)) {
				// toInt reads the year field, because the local lists with the same names are
				// declared only on the following lines.
				int thisYr = CommonUtils.toInt(year);
				ArrayList<NameValue> year = new ArrayList<>();
				ArrayList<NameValue> month = new ArrayList<>();
				// Ten entries counting down from the current year: if year holds Y, the options
				// are Y to Y-9. The picker is built once, so later picks do not shift this range.
				for (int y = thisYr; y > thisYr - 10; y--) {
					year.add(new NameValue(y + getString(R.string.year), "" + y));
				}
				// Values are zero-padded "01" to "12" to match the MM text that computeStats
				// searches for.
				for (int m = 1; m <= 12; m++)
					month.add(new NameValue(m + getString(R.string.month), (m < 10 ? "0" : "") + m));

				HashMap<String, ArrayList<NameValue>> valuesMap = new HashMap<>();
				valuesMap.put("", month);
				datePicker = new PickerValue(false, year, valuesMap, null);
			}

			// Outside the if block, year and month again name the fields, so the picker opens on
			// the currently shown period.
			PickerItem pickerItem = new PickerItem(new NameValue(year + getString(R.string.year), year),
					new NameValue(month + getString(R.string.month), month), null);
			OptionPicker.Builder builder = new OptionPicker.Builder(activity);
			// The picker calls back with the chosen year and month; the third value is not used.
			builder.setValues(datePicker, "bottom", (pickedYear, pickedMonth, none) -> onDateSelected(pickedYear, pickedMonth, none)).setSelected(pickerItem);
			CommonUtils.showDialog(builder.create());
			break;
		}
	}

	private void onDateSelected(NameValue pickedYear, NameValue pickedMonth, NameValue none) {
		// day keeps its initial value, so after a pick the "today" totals count that day number
		// within the chosen month.
		year = pickedYear.value;
		month = pickedMonth.value;
		// Reloads through the refresh listener, so the new period is recomputed before anything is
		// shown.
		smartRefreshLayout.autoRefresh();
	}

	/**
	 * Sync stats to UI
	 */
	private void loadStats() {
		// The log is read and summed on an io thread and shown on the main thread; the disposable
		// is registered with the host activity.
		activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) e -> computeStats(e))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DefaultSubscriber() {
					@Override
					public void onNext(Object object) {
						showStats((AllStats) object);
					}
					public void showStats(AllStats allStats) {
						// Stops the refresh indicator started by autoRefresh or a pull.
						smartRefreshLayout.finishRefresh();
						ViewUtils.setText(mTvTodayIn, "" + allStats.todayIn);
						ViewUtils.setText(mTvTodayOut, "" + allStats.todayOut);
						// Totals are in plus out only, because computeStats sums no other call
						// types.
						ViewUtils.setText(mTvTodayTotal, "" + (allStats.todayIn + allStats.todayOut));
						ViewUtils.setText(mTvMonthIn, "" + allStats.monthIn);
						ViewUtils.setText(mTvMonthOut, "" + allStats.monthOut);
						ViewUtils.setText(mTvMonthTotal, "" + (allStats.monthIn + allStats.monthOut));
						ViewUtils.setText(mTvYearIn, "" + allStats.yearIn);
						ViewUtils.setText(mTvYearOut, "" + allStats.yearOut);
						ViewUtils.setText(mTvYearTotal, "" + (allStats.yearIn + allStats.yearOut));
						((CallActivity)activity).setCurrentTabTitle(getString(R.string.all) + "(" + allStats.recordCount + ")");
						ViewUtils.setText(mTvYear, year);
						ViewUtils.setText(mTvMonth, month + getString(R.string.month));
						ViewUtils.setText(mTvToday, day + getString(R.string.day));
						// The month chart always gets 31 daily slots, whatever the month's length;
						// the year chart gets 12.
						mSplineChartViewMonth.initView(activity, allStats.monthInByDay, allStats.monthOutByDay, "");
						mSplineChartViewMonth.invalidate();
						mSplineChartViewYear.initView(activity, allStats.yearInByMonth, allStats.yearOutByMonth, getString(R.string.month));
						mSplineChartViewYear.invalidate();
					}
				}));
	}

	/**
	 * Calculate and sum up the call duration depending on call type
	 * @param e emitter that receives the computed stats
	 */
	private void computeStats(ObservableEmitter e) {
		// Replaces the previous load with the full log.
		records.clear();
		records.addAll(SystemUtils.getAllCallRecords());

		// Needed because the totals and arrays accumulate with +=, so without it a reload would
		// add onto the last result.
		stats.reset();
		for (int i = 0; i < records.size(); i++) {
			// A record counts for a period when its date text contains the year-month-day,
			// year-month or year string; one record can count toward all three.
			CallRecordAll record = records.get(i);

			// find the call for today
			if (record.date.indexOf(year + "-" + month + "-" + day) != -1) {
				// Only incoming and outgoing types are added; any other type, such as missed, is
				// matched but ignored.
				if(record.type == CallLog.Calls.INCOMING_TYPE){
					stats.todayIn += record.duration;
				} else if(record.type == CallLog.Calls.OUTGOING_TYPE){
					stats.todayOut += record.duration;
				}
			}

			// find the call within a month
			if(record.date.indexOf(year + "-" + month) != -1) {
				// Stays 0 if the day digits fail to parse, so the call still counts toward monthIn
				// but falls outside the range check and fills no daily slot.
				int dayNumber = 0;
				try {
					// Reads characters 8 to 9, the dd part of a "yyyy-MM-dd" prefix; only
					// NumberFormatException is caught here.
					dayNumber = Integer.parseInt(record.date.substring(8, 10));
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
				if(record.type == CallLog.Calls.INCOMING_TYPE){
					stats.monthIn += record.duration;
					// Keeps the index within 0 to 30; for example, day "07" parses to 7 and adds
					// to slot 6.
					if(0<dayNumber && dayNumber<=31) {
						stats.monthInByDay[dayNumber - 1] += record.duration;
					}
				} else if(record.type == CallLog.Calls.OUTGOING_TYPE){
					stats.monthOut += record.duration;
					if(0<dayNumber && dayNumber<=31) {
						stats.monthOutByDay[dayNumber - 1] += record.duration;
					}
				}
			}

			//find the call within one year
			if(record.date.indexOf(year) != -1){
				// As with the day, a failed parse leaves 0 and the call counts only toward the
				// yearly totals.
				int monthNumber = 0;
				try {
					// Characters 5 to 6 are the MM part; "03" parses to 3 and adds to slot 2.
					monthNumber = Integer.parseInt(record.date.substring(5, 7));
				} catch (NumberFormatException ex){
					ex.printStackTrace();
				}
				if(record.type == CallLog.Calls.INCOMING_TYPE){
					stats.yearIn += record.duration;
					if(0<monthNumber && monthNumber<=12) {
						stats.yearInByMonth[monthNumber - 1] += record.duration;
					}
				} else if(record.type == CallLog.Calls.OUTGOING_TYPE){
					stats.yearOut += record.duration;
					if(0<monthNumber && monthNumber<=12) {
						stats.yearOutByMonth[monthNumber - 1] += record.duration;
					}
				}
			}
		}
		// The count covers all loaded records, not only those matched.
		stats.recordCount = records.size();
		// Emits the shared stats object; the next load resets that same instance.
		e.onNext(stats);
	}

	/**
	 * Holder for the computed call durations
	 */
	public class AllStats {
		/**
		 * Sums of CallRecordAll.duration; the long duration is added with +=, which narrows each
		 * sum to int.
		 */
		int todayIn;
		int todayOut;
		int monthIn;
		int monthOut;
		int yearIn;
		int yearOut;
		int recordCount;

		/**
		 * Month arrays are indexed month-1 and day arrays day-1, as filled by computeStats.
		 */
		private int[] yearInByMonth = new int[12];
		private int[] yearOutByMonth = new int[12];
		private int[] monthInByDay = new int[31];
		private int[] monthOutByDay = new int[31];

		/**
		 * Empty the stats holder
		 */
		private void reset() {
			// Zeroes the fields in place, so the arrays keep their identity between loads.
			recordCount = 0;

			yearIn = 0;
			yearOut = 0;

			monthIn = 0;
			monthOut = 0;

			todayIn = 0;
			todayOut = 0;

			for (int i = 0; i < 31; i++) {
				monthInByDay[i] = 0;
				monthOutByDay[i] = 0;
			}
			for (int i = 0; i < 12; i++) {
				yearInByMonth[i] = 0;
				yearOutByMonth[i] = 0;
			}
		}
	}
}
