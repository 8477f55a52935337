/*
 * Admin list of per-device records fetched from the server. Each refresh calls
 * ServerDataHelper.queryGameData, refills dataList in place from the response's "dataList",
 * recomputes soft-delete flags and redraws. The records are mutable maps shared by the list, the
 * adapter and the buttons: tapping a row flips its "isSelect" key, and updateDeleteFlags writes
 * "isDelete". The delete buttons collect the imei of each record whose chosen flag is true and,
 * after confirmation, ask the server to delete them; success starts another refresh.
 */
package com.obdaren.ball.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.dataclass.DataClass;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AlertDialogHelper;
import unnamed.BaseRecyclerAdapter;
import com.blankj.utilcode.util.CollectionUtils;
import unnamed.HomeHelper;
import unnamed.ItemViewHolder;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ServerDataHelper;
import unnamed.ViewUtils;

/**
 * 数据管理
 */
public class DataManageActivity extends BaseTitleActivity {

    /**
     * Kept so onDataLoaded and the row click handler can tell the list to redraw.
     */
    private BaseRecyclerAdapter adapter;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout; // 刷新布局

    @BindView(R.id.rvCommon)
    RecyclerView rvCommon; // 列表

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<LinkedTreeMap<String, Object>> dataList = new ArrayList<>(); // 数据列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manage);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 设置标题
        setTitleText("数据管理");

        // 设置列表配置
        rvCommon.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is created and stored in one expression, so the field is set before any
        // refresh can use it.
        rvCommon.setAdapter(adapter = createAdapter(activity, dataList));

        // 初始化刷新
        initRefresh();

        // 自动刷新一次
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Load-more is off because each query returns the whole list at once.
        smartRefreshLayout.setEnableLoadMore(false);
        // A pull gesture and autoRefresh both end up in loadData.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> DataManageActivity.this.onRefresh(refreshLayout));
    }

    /**
     * 刷新
     *
     * @param refreshLayout 刷新布局
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData(); // 加载列表
    }

    // *************************************** 基本逻辑 ***************************************

    /**
     * 加载数据
     */
    public void loadData() {
        // The callback's result is cast to DataClass before it is handled.
        ServerDataHelper.queryGameData(activity, "", object -> DataManageActivity.this.onDataLoaded((DataClass) object));
    }

    /**
     * 数据查询完毕
     *
     * @param dataClass 数据对象
     */
    private void onDataLoaded(DataClass dataClass) {

        // 结束刷新
        smartRefreshLayout.finishRefresh();

        // 清空列表
        dataList.clear();
        // The raw Collection cast lets the returned list be added whatever its declared element
        // type; its elements are then used as string-keyed maps. Flags are updated before
        // notifyDataSetChanged, so the first redraw already shows them.
        dataList.addAll((Collection) JsonUtils.getList(dataClass.object, "dataList"));

        // 设置列表标题
        setTitleText("数据管理(" + dataList.size() + ")");

        // 更新删除标识
        updateDeleteFlags(dataList);

        // 刷新列表
        adapter.notifyDataSetChanged();

    }

    /**
     * 单击
     */
    @OnClick({R.id.tvDelUnuse, R.id.tvClearDel, R.id.tvDelSelect})
    public void onClick(View v) {
        // All three buttons share this handler, and the view id picks the action.
        switch (v.getId()) {
            case R.id.tvDelUnuse:
                // Targets the records that updateDeleteFlags marked with isDelete.
                confirmDelete(activity, "isDelete", dataList);
                break;
            case R.id.tvClearDel:
                // The server is asked to purge soft-deleted data; nothing here reloads the list
                // afterward.
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setTitle(R.string.prompt)
                        .setMessage("确定要清空已软删除的所有数据吗？")
                        .setPositiveButton(R.string.confirm, (view, text) -> {
                            // 清空软删除数据
                            ServerDataHelper.cleanAllDeleteData(activity);
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                break;
            case R.id.tvDelSelect:
                // Targets the records the user tapped into selection.
                confirmDelete(activity, "isSelect", dataList);
                break;
        }
    }

    /**
     * 确认删除
     *
     * @param activity 界面
     * @param type     类型
     * @param dataList 数据
     */
    private void confirmDelete(BaseActivity activity, String type, List<LinkedTreeMap<String, Object>> dataList) {
        // type names the boolean key to test. For example, three records with isSelect true,
        // false, true give two imei values and the prompt "确定要删除2条数据吗？".
        List<Object> imeiList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (JsonUtils.getBoolean(dataList.get(i), type)) {
                imeiList.add(JsonUtils.getString(dataList.get(i), "imei"));
            }
        }
        // When no record matches, a toast is shown and no dialog opens.
        if (CollectionUtils.isEmpty(imeiList)) {
            showLongToast("无可删数据");
            return;
        }
        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                .setTitle(R.string.prompt)
                .setMessage("确定要删除" + imeiList.size() + "条数据吗？")
                .setPositiveButton(R.string.confirm, (view, text) -> {
                    // 删除数据
                    ServerDataHelper.deleteData(activity, imeiList, object -> DataManageActivity.this.onDeleted(object));
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * 删除完毕
     *
     * @param object 对象
     */
    private void onDeleted(Object object) {
        // Reloading from the server rebuilds the list, the count in the title and the delete
        // flags.
        smartRefreshLayout.autoRefresh();
    }

    // *************************************** 列表 ***************************************

    /**
     * 创建适配器
     *
     * @param activity 上下文
     * @param dataList 数据
     * @return 适配器
     */
    private BaseRecyclerAdapter createAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> dataList) {
        return new BaseRecyclerAdapter<LinkedTreeMap<String, Object>>(activity, dataList, R.layout.item_data_manage) {
            @Override
            public void convert(ItemViewHolder holder, int itemType, int position, final LinkedTreeMap<String, Object> dataMap) {

                // 信息
                TextView tvAllInfo = holder.findView(R.id.tvAllInfo);
                String appChannel = JsonUtils.getString(dataMap, "appChannel");
                // Records from the "mi" channel get a bold green label; other channels are shown
                // in plain brackets.
                if ("mi".equals(appChannel)) {
                    appChannel = "<font color='#22AB22'><b>(" + appChannel + ")</b></font>"; // 绿色粗体
                } else {
                    appChannel = "(" + appChannel + ")"; // 正常
                }
                // The row number is position + 1, padded to two digits, so position 4 shows "05";
                // line breaks split the fields into three lines.
                ViewUtils.setHtml(tvAllInfo,
                        "<font color='#ff0000'><b>" + String.format("%02d", position + 1) + "</b></font>" +
                                "&nbsp;&nbsp;(" + JsonUtils.getString(dataMap, "name") + ")" +
                                "&nbsp;<font color='#0077f9'><b>(" + JsonUtils.getInt(dataMap, "scores") + ")</b></font>" +
                                "&nbsp;(" + JsonUtils.getString(dataMap, "imei") + ")" +
                                "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(" + JsonUtils.getString(dataMap, "mobileVersion") + ")" +
                                "&nbsp;(" + JsonUtils.getString(dataMap, "mobileType") + ")" +
                                "&nbsp;(V" + JsonUtils.getString(dataMap, "appVersion") + ")" +
                                "&nbsp;" + appChannel +
                                "<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;(" + JsonUtils.getString(dataMap, "createdAt") + ")" +
                                "&nbsp;(" + JsonUtils.getString(dataMap, "rowUpdateTime") + ")" +
                                "&nbsp;(" + JsonUtils.getString(dataMap, "mobileResolution") + ")");

                // 设置字色
                if (!JsonUtils.getBoolean(dataMap, "isDelete")) {
                    // The text colour depends on isDelete and appType. Records whose appType is
                    // neither "common" nor "limit" get no colour set here.
                    if ("common".equals(JsonUtils.getString(dataMap, "appType"))) {
                        tvAllInfo.setTextColor(DataManageActivity.this.getResources().getColor(R.color.color_3));
                    } else if ("limit".equals(JsonUtils.getString(dataMap, "appType"))) {
                        tvAllInfo.setTextColor(DataManageActivity.this.getResources().getColor(R.color.purple)); // 紫色
                    }
                } else {
                    if ("common".equals(JsonUtils.getString(dataMap, "appType"))) {
                        tvAllInfo.setTextColor(DataManageActivity.this.getResources().getColor(R.color.color_9));
                    } else if ("limit".equals(JsonUtils.getString(dataMap, "appType"))) {
                        // The colour for soft-deleted "limit" records is a literal value, not a
                        // resource.
                        tvAllInfo.setTextColor(Color.parseColor("#ccaacc"));
                    }
                }

                // 设置背景色(根据是否选中)
                holder.itemView.setBackgroundResource(JsonUtils.getBoolean(dataMap, "isSelect") ? R.drawable.bg_underline_cc_05dip : R.drawable.bg_underline_d1d6fc_05dip);

                // 设置单击
                holder.itemView.setOnClickListener(view -> toggleSelect(dataMap, view));

            }

            /**
             * 切换选择
             *
             * @param data      数据
             * @param itemView  条目布局
             */
            private void toggleSelect(LinkedTreeMap data, View itemView) {
                // The flag is written into the shared map, so a later confirmDelete with
                // "isSelect" sees it.
                data.put("isSelect", !JsonUtils.getBoolean(data, "isSelect")); // 更新选中情况
                // The whole list is redrawn, not just the tapped row.
                adapter.notifyDataSetChanged();
            }

        };
    }

    /**
     * 更新软删除标识
     *
     * @param dataList 数据
     */
    public static void updateDeleteFlags(List<LinkedTreeMap<String, Object>> dataList) {

        // 按类型筛选出的有效数据
        List<LinkedTreeMap<String, Object>> effectiveDataList = new ArrayList<>();

        // One timestamp serves all six filter calls, so they share the same cut-off.
        long currentTime = System.currentTimeMillis();
        // Six calls, for index 0 to 2 and for appType "common" and "limit", gather the records
        // that should be kept. A record returned by more than one call is simply cleared twice
        // below.
        effectiveDataList.addAll(HomeHelper.filterRecentByType(0, currentTime, "common", dataList));
        effectiveDataList.addAll(HomeHelper.filterRecentByType(1, currentTime, "common", dataList));
        effectiveDataList.addAll(HomeHelper.filterRecentByType(2, currentTime, "common", dataList));
        effectiveDataList.addAll(HomeHelper.filterRecentByType(0, currentTime, "limit", dataList));
        effectiveDataList.addAll(HomeHelper.filterRecentByType(1, currentTime, "limit", dataList));
        effectiveDataList.addAll(HomeHelper.filterRecentByType(2, currentTime, "limit", dataList));

        // 先全部标记为删除，再将有效数据标记为未删除
        for (int i = 0; i < dataList.size(); i++) {
            // Every record is first marked deleted, then the kept ones are cleared. For example,
            // with 10 records of which the filters return 4, six stay marked isDelete.
            dataList.get(i).put("isDelete", true);
        }
        for (int i = 0; i < effectiveDataList.size(); i++) {
            effectiveDataList.get(i).put("isDelete", false);
        }

    }

}
