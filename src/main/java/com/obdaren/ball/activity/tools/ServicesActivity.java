/*
 * Lists running services grouped by app and lets a long press plus context menu open, uninstall or
 * show details of the chosen app's package. onResume starts a refresh only when the list is empty,
 * and the refresh listener calls loadServices. loadServices queries services off the main thread,
 * refills the services list that the adapter also reads, and puts the total service count in the
 * title. A long press on a row stores its position in selectedIndex, and onContextItemSelected
 * uses that index to pick the package.
 */
package com.obdaren.ball.activity.tools;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.dataclass.bean.RunningService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.DefaultSubscriber;
import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;

public class ServicesActivity extends BaseTitleActivity {
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon)
    RecyclerView rvCommon;

    private BaseRecyclerAdapter adapter;
    /**
     * The adapter is built over this same list object, so loadServices refills it in place with
     * clear and addAll and then notifies the adapter, instead of assigning a new list.
     */
    private List<RunningService> services = new ArrayList<>();
    /**
     * Row position of the last long-pressed item, written by onItemLongClick and read by
     * onContextItemSelected.
     */
    private int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        StatisticsHelper.trackEventType("ALL_Activity", "后台服务查询");
        initViews();
    }

    private void initViews() {
        setTitleText("后台服务");

        rvCommon.setLayoutManager(new LinearLayoutManager(activity));
        rvCommon.setAdapter(adapter = createAdapter());
        // The three items use ids 1 to 3, which onContextItemSelected matches to open, uninstall
        // or show details.
        rvCommon.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            menu.setHeaderTitle("操作选项");
            menu.add(0, 1, 0, "打开程序");
            menu.add(1, 2, 0, "卸载程序");
            menu.add(2, 3, 0, "详细信息");
        });

        initRefresh();
        showBanner();
        loadDefaultBanner();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadServices();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each action uses the package name at services[selectedIndex], so it acts on whichever
        // row was last long-pressed.
        switch (item.getItemId()) {
            case 1: {
                SystemUtils.openApp(activity, services.get(selectedIndex).pkgName);
                break;
            }
            case 2: {
                SystemUtils.uninstallApp(activity, services.get(selectedIndex).pkgName);
                break;
            }
            case 3: {
                SystemUtils.showAppDetail(activity, services.get(selectedIndex).pkgName);
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing only while the list is empty keeps an already loaded list when the screen
        // resumes; autoRefresh fires the listener set in initRefresh, which calls loadServices.
        if (services.size() == 0)
            smartRefreshLayout.autoRefresh();
    }

    private void loadServices() {
        // The query runs on the io scheduler, and the result is delivered on the main thread
        // because the handler touches views; the subscription is registered through addDisposable.
        addDisposable(Observable.create(new ObservableOnSubscribe<List<RunningService>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RunningService>> e) {
                e.onNext(SystemUtils.getRunningServices());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DefaultSubscriber() {
            @Override
            public void onNext(Object o) {
                onServicesLoaded((List<RunningService>) o);
            }

            public void onServicesLoaded(List<RunningService> list) {
                // Ends the pull-to-refresh animation, then replaces the list contents and notifies
                // the adapter before counting.
                smartRefreshLayout.finishRefresh();
                services.clear();
                services.addAll(list);
                adapter.notifyDataSetChanged();

                // Each serviceList entry is a semicolon-separated group, so an entry like a;b;c
                // adds 3. The sum over all apps goes into the title in parentheses.
                int countServices = 0;
                for (int i = 0; i < services.size(); i++) {
                    RunningService service = services.get(i);
                    for (int j = 0; j < service.serviceList.size(); j++) {
                        String[] split = service.serviceList.get(j).split(";");
                        countServices += split.length;
                    }
                }
                setTitleText("后台服务" + "(" + countServices + ")");
            }
        }));
    }

    private BaseRecyclerAdapter<RunningService> createAdapter() {
        return new BaseRecyclerAdapter<RunningService>(activity, services, R.layout.item_services) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, RunningService item) {
                holder.setImageDrawable(R.id.ivAppIcon, item.appIcon);
                String serviceName = "";
                int countServices = 0;
                for (int i = 0; i < item.serviceList.size(); i++) {
                    String[] split = item.serviceList.get(i).split(";");
                    countServices += split.length;
                    // Only entries after the first get a leading line break, so the text does not
                    // start with an empty line.
                    serviceName += (i == 0 ? "" : "<br/>") + "<font color='#888888'>服务名：" + split[0];
                    for (int j = 1; j < split.length; j++)
                        serviceName += "<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + split[j];
                    serviceName += "</font><br/>进程名：" + item.processList.get(i);
                }
                // The label shows the service total from the split groups and the process count
                // from processList.
                holder.setText(R.id.tvAppLabel, item.appLabel + " (" + countServices + "个服务 " + item.processList.size() + "个进程)");
                holder.setText(R.id.tvServiceAndProcessName, Html.fromHtml(serviceName));
                // The listener is set again on every bind, so it captures the position of the row
                // currently shown in this view.
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
            }

            private boolean onItemLongClick(int position, View view) {
                // Returning false leaves the long press unconsumed, which lets the context menu
                // from the RecyclerView's listener open next.
                selectedIndex = position;
                return false;
            }
        };
    }
}
