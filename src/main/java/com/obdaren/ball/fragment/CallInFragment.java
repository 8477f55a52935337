/*
 * Lists incoming-call records per contact in a RecyclerView whose adapter shares the records list.
 * A refresh queries SystemUtils.getCallRecords for incoming calls on an io thread. Back on the
 * main thread it rebuilds records in the map's order, notifies the adapter and puts the total
 * incoming count in the tab title. The first resume loads automatically only when WRITE_CALL_LOG
 * is granted. The title-bar menu button opens a stats popup whose callback starts another refresh.
 */
package com.obdaren.ball.fragment;

import android.Manifest;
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

import io.reactivex.Observable;
import unnamed.BaseFragment;
import unnamed.HomeHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PermissionHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ScreenUtils;
import io.reactivex.ObservableEmitter;
import unnamed.DefaultSubscriber;
import io.reactivex.ObservableOnSubscribe;
import unnamed.SystemUtils;

public class CallInFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.smartRefreshLayout) SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon) RecyclerView rvCommon;

    /**
     * The adapter holds this same list, so it is changed only in onLoaded on the main thread and
     * followed by notifyDataSetChanged.
     */
    private List<CallRecord> records = new ArrayList<>();

    @Override
    public View createContentView(Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.activity_common_rv, null);
    }

    @Override
    public void initView() {
        setTitle(R.string.call_in);
        // This fragment is the listener, and onClick reacts only to the llRightBar id.
        titleBarView.getRightBar().setOnClickListener(this);
        titleBarView.setRightImageResource(R.drawable.menu_normal);

        rvCommon.setLayoutManager(new LinearLayoutManager(activity));
        // Passing records itself, rather than a copy, is what lets onLoaded update the list shown.
        rvCommon.setAdapter(HomeHelper.createCallRecordAdapter(activity, records, smartRefreshLayout));

        initRefresh();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));

        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords();
    }

    @Override
    public void onResume() {
        // Without the permission nothing loads on resume; a manual pull still calls loadRecords.
        if (records.size() == 0) {
            if (PermissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG})) {
                smartRefreshLayout.autoRefresh();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRightBar:
                // Status bar height plus title bar height puts the popup's top edge just below the
                // title bar.
                int titleBarHeight = ScreenUtils.getStatusBarHeight() + titleBarView.getTitleBar().getHeight();
                // The menu receives the current records and the incoming call type; whatever it
                // reports back triggers a refresh.
                HomeHelper.showCallStatsMenu(activity, v, records, CallLog.Calls.INCOMING_TYPE, object -> refreshList(object)).showAtLocation(rvCommon, Gravity.TOP | Gravity.END, 0, titleBarHeight);
                break;
        }
    }

    private void refreshList(Object object) {
        // The reported object is ignored; the list is always reloaded from the call log.
        smartRefreshLayout.autoRefresh();
    }

    /**
     * The sum of inTimes over all contacts, not the number of contacts. It is reset when each
     * load's result arrives.
     */
    private int totalCount = 0;
    public void loadRecords() {
        // The worker only queries; the list the adapter reads is cleared and refilled on the main
        // thread once the query is done, and the adapter is notified then.
        activity.addDisposable(Observable.create((ObservableOnSubscribe<Object>) e -> queryRecords(e))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onLoaded((LinkedHashMap<String, CallRecord>) object);
                    }

                    public void onLoaded(LinkedHashMap<String, CallRecord> result) {
                        totalCount = 0;
                        records.clear();
                        Set<String> keySet = result.keySet();
                        // Iterating the LinkedHashMap keeps the order built by getCallRecords; for
                        // two contacts with inTimes 3 and 2 the title reads "(5)".
                        for (String key : keySet) {
                            records.add(result.get(key));
                            totalCount += result.get(key).inTimes;
                        }
                        smartRefreshLayout.finishRefresh();
                        // Required because the adapter's list was changed in place.
                        rvCommon.getAdapter().notifyDataSetChanged();
                        ((CallActivity)activity).setCurrentTabTitle(getString(R.string.call_in) + "(" + totalCount + ")");
                    }
                }));
    }

    private void queryRecords(ObservableEmitter e) {
        // Runs on the io thread and emits the map unchanged for onLoaded.
        LinkedHashMap<String, CallRecord> result = SystemUtils.getCallRecords(activity, CallLog.Calls.INCOMING_TYPE);
        e.onNext(result);
    }
}
