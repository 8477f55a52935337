/*
 * Shows outgoing calls, keyed by phone number, in a pull-to-refresh list whose loads begin with a
 * pull, an empty list on resume, or the stats menu's callback. A load queries the call log for the
 * outgoing type on an IO thread. Back on the main thread it rebuilds the shared records list,
 * closes the refresh header, redraws the adapter and puts the summed outgoing count into the
 * host's current tab title.
 */
package com.obdaren.ball.fragment;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.tools.CallActivity;
import com.obdaren.ball.dataclass.bean.CallRecord;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import unnamed.BaseFragment;
import unnamed.HomeHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ScreenUtils;
import unnamed.SystemUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import unnamed.DefaultSubscriber;
import io.reactivex.schedulers.Schedulers;

public class CallOutFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView rvCommon;
    /**
     * This list is shared with the adapter from initView and is changed only in finishLoad, on the
     * main thread. An empty list makes onResume reload.
     */
    private List<CallRecord> records = new ArrayList<>();
    /**
     * Sum of outTimes over all listed numbers. It is reset when each load's result arrives.
     */
    private int outCount = 0;

    @Override
    public View createContentView(Bundle bundle) {
        // The layout is inflated with no parent and must hold smartRefreshLayout and rvCommon, or
        // binding fails.
        return View.inflate(activity, R.layout.activity_common_rv, null);
    }

    @Override
    public void initView() {

        setTitle(getString(R.string.call_out));
        titleBarView.getRightBar().setOnClickListener(this);
        titleBarView.setRightImageResource(R.drawable.menu_normal);

        rvCommon.setLayoutManager(new LinearLayoutManager(activity));
        // The list starts empty here, and each load refills this same instance instead of
        // replacing it.
        rvCommon.setAdapter(HomeHelper.createCallRecordAdapter(activity, records, smartRefreshLayout));
        setupRefresh();
    }

    private void setupRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Paging is disabled, so every refresh fetches the complete outgoing set.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> CallOutFragment.this.onRefreshTriggered(refreshLayout));
    }

    private void onRefreshTriggered(RefreshLayout refreshLayout) {
        loadRecords();
    }


    @Override
    public void onResume() {
        // Entries already on screen suppress the automatic load. An empty query result keeps the
        // list empty, so each resume tries again.
        if (records.size() == 0) {
            smartRefreshLayout.autoRefresh();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llRightBar) {
            // The popup is placed right under the title bar. For example, a status bar of 24 px
            // and a title bar of 48 px put it at yPx = 72 from the top end of rvCommon.
            int yPx = ScreenUtils.getStatusBarHeight() + titleBarView.getTitleBar().getHeight();
            HomeHelper.showCallStatsMenu(activity, v,records, CallLog.Calls.OUTGOING_TYPE,this::refreshFromFilter).showAtLocation(rvCommon, Gravity.TOP | Gravity.END, 0, yPx);
        }
    }

    /**
     * The passed filter is not used; this only triggers a full reload through the header.
     */
    private void refreshFromFilter(Object filter) {
        smartRefreshLayout.autoRefresh();
    }

    public void loadRecords() {
        // The worker only queries; the list the adapter reads is cleared and refilled on the main
        // thread once the query is done, and the adapter is notified then.

        Observable observable = Observable
            .create(emitter -> fillRecords(emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        activity.addDisposable(observable.subscribeWith(new DefaultSubscriber() {
            @Override
            public void onNext(Object result) {
                finishLoad((LinkedHashMap<String, CallRecord>) result);
            }

            // Because of observeOn, this runs on the main thread and walks the map's keys in
            // insertion order. For example, numbers with outTimes 1 and 4 give outCount 5, so the
            // tab reads the call_out text followed by (5). This requires the host to be a
            // CallActivity, or the cast throws.
            public void finishLoad(LinkedHashMap<String, CallRecord> callRecordMap) {
                outCount = 0;
                records.clear();
                Set<String> phones = callRecordMap.keySet();
                for (String phone : phones) {
                    records.add(callRecordMap.get(phone));
                    outCount += callRecordMap.get(phone).outTimes;
                }
                // The refresh header is closed only after the list has been rebuilt.
                smartRefreshLayout.finishRefresh();
                rvCommon.getAdapter().notifyDataSetChanged();
                ((CallActivity) activity).setCurrentTabTitle(getString(R.string.call_out) + "("+outCount+")");
            }
        }));
    }

    /**
     * This runs on an IO thread and only queries and emits one map, with no view or list access.
     */
    private void fillRecords(ObservableEmitter emitter) {

        LinkedHashMap<String, CallRecord> callRecordMap = SystemUtils.getCallRecords(activity,CallLog.Calls.OUTGOING_TYPE);
        emitter.onNext(callRecordMap);
    }
}
