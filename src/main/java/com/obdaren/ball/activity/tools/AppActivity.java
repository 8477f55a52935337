/*
 * Shows a searchable list of installed apps under two tabs, "download" and "system", and each tab
 * has its own cached list. A pull-to-refresh, or a package install or remove broadcast, calls
 * loadApps for the current tab. loadApps reads the apps on an io thread, replaces that tab's
 * cached list on the main thread, and then refilters. filterApps rebuilds displayedApps in place
 * from the cached list for currentType and the latest search text. Long-pressing a row opens an
 * action menu for the app at that position in displayedApps.
 */
package com.obdaren.ball.activity.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.bean.AppInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import unnamed.SystemUtils;
import unnamed.HomeHelper;
import unnamed.StatisticsHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;
import unnamed.EmptyChecker;
import unnamed.DefaultSubscriber;

public class AppActivity extends BaseActivity {

    @BindView(R.id.cbDownload) public CheckBox cbDownload;
    @BindView(R.id.cbSystem) public CheckBox cbSystem;
    @BindView(R.id.etSearch) EditText etSearch;
    @BindView(R.id.llSearch) public LinearLayout llSearch;
    @BindView(R.id.tvResultNum) TextView tvResultNum;
    @BindView(R.id.smartRefreshLayout) SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rvCommon) RecyclerView rvCommon;
    private List<AppInfo> downloadedApps = new ArrayList<>(); // 下载的应用
    private List<AppInfo> systemApps = new ArrayList<>(); // 系统的应用
    /**
     * The adapter is built around this exact list object, so it is only cleared and refilled,
     * never reassigned.
     */
    private List<AppInfo> displayedApps = new ArrayList<>(); // 正在显示的应用
    /**
     * Holds "download" or "system"; every branch that checks it treats any value other than
     * "download" as system.
     */
    private String currentType = "download"; // 当前显示的是下载还是系统
    /**
     * Set on each text change, including the current text that RxBinding emits as soon as the
     * subscription starts.
     */
    private String searchKeyword; // 搜索内容
    private PackageReceiver packageReceiver; // 应用安装卸载监听

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        StatisticsHelper.trackEventType("ALL_Activity", "应用蓝牙分享");
        initViews();
        // Starts the refresh animation and fires the listener set in initRefresh, which loads the
        // apps for the current tab.
        smartRefreshLayout.autoRefresh();
    }

    private void initViews() {
        updateTabTitle(currentType);
        // The adapter receives displayedApps itself, so filterApps can change the rows by mutating
        // that list and calling notifyDataSetChanged.
        rvCommon.setAdapter(createAdapter(activity, displayedApps));
        rvCommon.setLayoutManager(new LinearLayoutManager(this));
        // 搜索监听
        addDisposable(RxTextView.textChanges(etSearch)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTextChanged((CharSequence) o);
                    }

                    public void onTextChanged(CharSequence s) {
                        searchKeyword = s.toString();
                        filterApps(currentType, searchKeyword);
                    }
                })
        );
        // 应用安装卸载监听
        packageReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and the filter matches them only with this
        // scheme added.
        filter.addDataScheme("package");
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(packageReceiver, filter);
        initRefresh();
    }

    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> AppActivity.this.onRefresh(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadApps(currentType);
    }

    /**
     * Keeps the apps whose appLabel contains the keyword, ignoring case, and keeps all of them
     * when the keyword is empty. For example, the keyword "map" keeps an app labelled "Photo Map"
     * and drops one labelled "Notes".
     */
    private void filterApps(String type, CharSequence keyword) {
        displayedApps.clear();
        if ("download".equals(type)) {
            for (int i=0; i<downloadedApps.size(); i++) {
                if (EmptyChecker.isEmpty(keyword) || downloadedApps.get(i).appLabel.toLowerCase().contains(keyword.toString().toLowerCase())) {
                    displayedApps.add(downloadedApps.get(i));
                }
            }
        } else {
            for (int i=0; i<systemApps.size(); i++) {
                if (EmptyChecker.isEmpty(keyword)|| systemApps.get(i).appLabel.toLowerCase().contains(keyword.toString().toLowerCase())) {
                    displayedApps.add(systemApps.get(i));
                }
            }
        }
        // The count comes before the localized suffix, so 3 matches show as "3" followed by the
        // records string.
        tvResultNum.setText(displayedApps.size() + getString(R.string.records));
        rvCommon.getAdapter().notifyDataSetChanged();
    }

    /**
     * Selecting a tab checks its box, enlarges its text to 17 and shrinks the other tab to 14,
     * then switches currentType. If that tab's cache is empty, whether never loaded or holding no
     * apps, a refresh runs. Otherwise the cache is refiltered with the existing search text.
     */
    @OnClick({R.id.cbDownload, R.id.cbSystem, R.id.ivBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbDownload:
                cbDownload.setChecked(true);
                cbSystem.setChecked(false);
                cbDownload.setTextSize(17);
                cbSystem.setTextSize(14);
                currentType = "download";
                if (EmptyChecker.isEmpty(downloadedApps)) { // 没有下载应用
                    smartRefreshLayout.autoRefresh();
                } else {
                    filterApps(currentType, searchKeyword);
                }
                break;
            case R.id.cbSystem:
                cbDownload.setChecked(false);
                cbSystem.setChecked(true);
                cbDownload.setTextSize(14);
                cbSystem.setTextSize(17);
                currentType = "system";
                if (EmptyChecker.isEmpty(systemApps)) { // 没有系统应用
                    smartRefreshLayout.autoRefresh();
                } else {
                    filterApps(currentType, searchKeyword);
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    // 获取应用信息，一个第一次进来的时候，另一个是安装或者卸载的时候
    private void loadApps(String type) {
        // fillAppList runs on an io thread and emits once. The result is observed on the main
        // thread, where the refresh ends and the list and tab title are rebuilt.
        addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> fillAppList(type, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLoaded((String) o);
                    }

                    // The emitted value is not used; currentType is read when the result arrives,
                    // so a tab switched during the load is the one that gets refiltered.
                    public void onLoaded(String type) {
                        smartRefreshLayout.finishRefresh();
                        filterApps(currentType, searchKeyword);
                        // Only the title of the current tab gets a new count.
                        updateTabTitle(currentType);
                    }
                })
        );
    }

    class PackageReceiver extends BroadcastReceiver {
        private PackageReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both an install and a removal trigger a reload of the current tab only; the other
            // tab's cache is left as it was.
            boolean isReload = TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED) || TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED);
            if (isReload) {
                loadApps(currentType);
            }
        }
    }

    /**
     * Called off the main thread. It reads the apps there, replaces the list for the given type on
     * the main thread, then emits once.
     */
    private void fillAppList(String type, ObservableEmitter emitter) {
        List<AppInfo> apps = SystemUtils.getInstalledApps(type);
        runOnUiThread(() -> {
            if ("download".equals(type)) {
                downloadedApps.clear();
                downloadedApps.addAll(apps);
            } else {
                systemApps.clear();
                systemApps.addAll(apps);
            }
        });
        // The empty string only signals completion; onNext casts it to String and ignores it.
        emitter.onNext("");
    }

    /**
     * Appends the cached count in parentheses, so 12 downloaded apps give the share_app label
     * followed by "(12)".
     */
    private void updateTabTitle(String type) {
        if ("download".equals(type)) {
            cbDownload.setText(getString(R.string.share_app) + "(" + downloadedApps.size() + ")");
        } else {
            cbSystem.setText(getString(R.string.system_app) + "(" + systemApps.size() + ")");
        }
    }

    public BaseRecyclerAdapter createAdapter(Context context, List<AppInfo> datas) {
        return new BaseRecyclerAdapter<AppInfo>(context, datas, R.layout.item_app_cardview) {
            @Override
            public void convert(ItemViewHolder holder, int itemType, int position, AppInfo bean) {
                holder.setImageDrawable(R.id.ivAppIcon, bean.appIcon);
                holder.setText(R.id.tvAppLabel, bean.appLabel);
                holder.setText(R.id.tvAppPkgName, bean.pkgName);
                holder.setText(R.id.tvAppVerName, bean.appVerName);
                holder.setText(R.id.tvAppSize, bean.appSize);
                // The position is captured when the row is bound and later looks up the app in
                // displayedApps.
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
            }

            private boolean onItemLongClick(int position, View v) {
                HomeHelper.showAppActionMenu(AppActivity.this.activity, v, AppActivity.this.displayedApps.get(position));
                // Returning true consumes the long press.
                return true;
            }
        };
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initViews before the base class finishes
        // destroying the activity.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
