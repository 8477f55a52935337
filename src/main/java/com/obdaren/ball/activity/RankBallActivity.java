/*
 * Loads the player's stored scores off the main thread, then builds two pagers: a two-page local
 * pager (normal with its limit list, and custom) and a four-page network pager whose pages share
 * one server reply. The first network refresh starts on its own. Its reply is filtered per page by
 * period and type. On that first reply only, the local best normal or limit score is compared with
 * recent server entries, and an add or update dialog may open. Submitting from the dialog sends
 * the score and starts a new network refresh, which does not prompt again.
 */
package com.obdaren.ball.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.DataClass;
import com.obdaren.ball.view.met.MaterialEditText;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.EmptyChecker;
import unnamed.HomeHelper;
import unnamed.ItemViewHolder;
import unnamed.JsonUtils;
import unnamed.ViewPagerAdapter;
import unnamed.GameDbHelper;
import unnamed.ServerDataHelper;
import unnamed.DefaultSubscriber;
import unnamed.StatisticsHelper;
import unnamed.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Screen with two tabs: locally stored rankings from GameDbHelper and network rankings, where a
 * local best score may be offered for upload.
 */
public class RankBallActivity extends BaseActivity {
    @BindView(R.id.cbMyRank)
    public CheckBox cbMyRank;
    @BindView(R.id.cbNetRank)
    public CheckBox cbNetRank;
    @BindView(R.id.tvDataManage)
    public TextView tvDataManage;
    @BindView(R.id.tvNormal)
    public TextView mTvNormal;
    @BindView(R.id.tvCustom)
    public TextView mTvCustom;
    @BindView(R.id.vPager)
    public ViewPager mViewPager;
    @BindView(R.id.rbLast1w)
    RadioButton rbLast1w;
    @BindView(R.id.rbLast1m)
    RadioButton rbLast1m;
    @BindView(R.id.rbLast3m)
    RadioButton rbLast3m;
    @BindView(R.id.rbLastAll)
    RadioButton rbLastAll;
    @BindView(R.id.vPagerNet)
    public ViewPager vPagerNet;
    private PopupWindow popupWindow;
    /**
     * Filled on a background thread by loadRankData and read on the main thread only after its
     * emission: rankList from query code 0, limitRankList from 10, customRankList from 1.
     */
    private List<Map<String, Object>> rankList = new ArrayList<>();
    private List<Map<String, Object>> limitRankList = new ArrayList<>();
    private List<Map<String, Object>> customRankList = new ArrayList<>();
    /**
     * Read from the intent extra "mode" and used once the local pager is built to pick its first
     * page, 0 or 1.
     */
    public int mode = 0; //代表选中的TAB
    /**
     * The whole dataList of the last server reply, both types; the two lists below are derived
     * from it.
     */
    private List<LinkedTreeMap<String, Object>> commonNetList = new ArrayList<>();
    /**
     * These two list objects back the adapters of all four network pages, so refreshNetPage
     * refills them in place for the selected page instead of replacing them.
     */
    private List<LinkedTreeMap<String, Object>> netRankList = new ArrayList<>();
    private List<LinkedTreeMap<String, Object>> netRankLimitList = new ArrayList<>();
    /**
     * The four network pages in vPagerNet order, indexed by currentPage.
     */
    private List<View> pages = new ArrayList<>();
    /**
     * Starts as device time and is replaced by the server's timestamp on each reply; period and
     * seven-day filters measure against it.
     */
    private long timestamp = System.currentTimeMillis();
    private int currentPage = 0;
    public GameDbHelper database = new GameDbHelper(App.getInstance());
    /**
     * Local best scores for query codes 0 and 10; they stay 0 if the database read failed.
     */
    private int commonScore = 0;
    private int limitScore = 0;
    /**
     * True until the first pull-to-refresh fires, so only the first network reply can raise an
     * upload prompt.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rank);
        StatisticsHelper.trackEventType("ALL_Activity", "排行榜");
        tvDataManage.setOnClickListener(v -> startActivity(new Intent(activity, DataManageActivity.class)));
        loadAll();
    }

    private void loadAll() {
        showBanner();
        loadDefaultBanner();
        // Read before the async load starts, since setupMyRankPages uses it when the load
        // completes.
        mode = getIntent().getIntExtra("mode", 0);
        showProgress();
        // Database reads run on the io scheduler. The one emitted value is ignored and only
        // signals that the lists are filled, and page setup then runs on the main thread.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            loadRankData(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onDataLoaded((Long) o);
                    }

                    public void onDataLoaded(Long object) {
                        dismissProgress();
                        setupMyRankPages();
                        setupNetRankPages();
                    }

                    // Pages are still built on error, from whatever lists were set, so the
                    // progress is dismissed and both pagers get pages.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgress();
                        setupMyRankPages();
                        setupNetRankPages();
                    }
                });
    }

    private void loadRankData(ObservableEmitter emitter) {
        // If a query throws, the later ones are skipped: their lists stay as they were (empty at
        // first) and the scores 0, and onNext still fires below.
        try {
            rankList = database.queryScores(0, true);
            limitRankList = database.queryScores(10, true);
            customRankList = database.queryScores(1, true);
            commonScore = database.queryMaxScore(0);
            limitScore = database.queryMaxScore(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onNext(0L);
    }

    private void setupMyRankPages() {
        // The load finishes asynchronously, so the activity may already be closing; views are then
        // not built.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        // A local list, separate from the pages field used by the network pager.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View page = View.inflate(activity, R.layout.layout_rank, null);
            pages.add(page);
            bindMyRankPage(pages, i);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(pages));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateTabSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The highlight is set directly because the page-change callback may not fire when the
        // pager already sits on the requested page, as with mode 0 right after setAdapter.
        updateTabSelection(mode);
        mViewPager.setCurrentItem(mode);
    }

    /**
     * Page 0 shows rankList in rvCommon and limitRankList in rvLimit. Page 1 shows customRankList,
     * shows an empty-state label when that list has no entries, and hides the limit-challenge
     * label.
     */
    private void bindMyRankPage(List<View> pages, final int index) {
        RecyclerView commonRV = pages.get(index).findViewById(R.id.rvCommon);
        commonRV.setAdapter(createRankAdapter(activity, index == 0 ? rankList : customRankList));
        commonRV.setLayoutManager(new LinearLayoutManager(this));
        if (index == 0) {
            RecyclerView limitRV = pages.get(index).findViewById(R.id.rvLimit);
            limitRV.setAdapter(createRankAdapter(activity, limitRankList));
            limitRV.setLayoutManager(new LinearLayoutManager(this));
        } else {
            if (EmptyChecker.isEmpty(customRankList)) {
                pages.get(index).findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
            }
            pages.get(index).findViewById(R.id.tvLimitChallenge).setVisibility(View.GONE);
        }
    }

    public BaseRecyclerAdapter createRankAdapter(Context context, List<Map<String, Object>> rankList) {
        return new BaseRecyclerAdapter<Map<String, Object>>(context, rankList, R.layout.item_rank) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, Map<String, Object> o) {
                ViewUtils.setHtml(holder.findView(R.id.tvRankName), (String) JsonUtils.getValue(o, "TextName"));
                // %6S upper-cases the text and left-pads it to six characters, so a score of "950"
                // shows as "   950"; longer values are not cut.
                holder.setText(R.id.tvRankScore, String.format("%6S", JsonUtils.getString(o, "TextScore")));
            }
        };
    }

    @OnClick({R.id.ivRankBack, R.id.cbMyRank, R.id.cbNetRank, R.id.tvNormal, R.id.tvCustom,
            R.id.rbLast1w, R.id.rbLast1m, R.id.rbLast3m, R.id.rbLastAll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRankBack:
                onBackPressed();
                break;
            case R.id.tvNormal:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tvCustom:
                mViewPager.setCurrentItem(1);
                break;
            // The two check boxes act as tabs. A click toggles a CheckBox, so both states are set
            // explicitly to keep exactly one checked even when the active one is clicked again,
            // and the active tab gets the larger text.
            case R.id.cbMyRank:
                cbNetRank.setChecked(false);
                cbMyRank.setChecked(true);
                cbNetRank.setTextSize(14);
                cbMyRank.setTextSize(17);
                findViewById(R.id.llNetRank).setVisibility(View.GONE);
                findViewById(R.id.llMyRank).setVisibility(View.VISIBLE);
                break;
            case R.id.cbNetRank:
                cbNetRank.setChecked(true);
                cbMyRank.setChecked(false);
                cbNetRank.setTextSize(17);
                cbMyRank.setTextSize(14);
                findViewById(R.id.llNetRank).setVisibility(View.VISIBLE);
                findViewById(R.id.llMyRank).setVisibility(View.GONE);
                break;
            // Each radio button moves vPagerNet to page 0 to 3; the pager's onPageSelected then
            // syncs the radio checks and refilters the lists.
            case R.id.rbLast1w:
                vPagerNet.setCurrentItem(0);
                break;
            case R.id.rbLast1m:
                vPagerNet.setCurrentItem(1);
                break;
            case R.id.rbLast3m:
                vPagerNet.setCurrentItem(2);
                break;
            case R.id.rbLastAll:
                vPagerNet.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    private void updateTabSelection(int selection) {
        mTvNormal.setSelected(selection == 0);
        mTvCustom.setSelected(selection == 1);
    }

    private void setupNetRankPages() {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        // Appends to the pages field; the four pages are built here once, through loadAll.
        for (int i = 0; i < 4; i++) {
            addNetRankPage(i);
        }
        vPagerNet.setAdapter(new ViewPagerAdapter(pages));
        vPagerNet.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                rbLast1w.setChecked(i == 0);
                rbLast1m.setChecked(i == 1);
                rbLast3m.setChecked(i == 2);
                rbLastAll.setChecked(i == 3);
                // Refilters the last reply; swiping makes no server call.
                refreshNetPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // autoRefresh on page 0 fires its refresh listener, which makes the first server request.
        refreshCurrentPage();
    }

    private void addNetRankPage(int i) {
        View view = View.inflate(activity, R.layout.layout_net_rank, null);
        // The limit title starts hidden only on page 0; it is shown on the current page once a
        // reply arrives.
        if (i == 0) {
            view.findViewById(R.id.tvLimitTitle).setVisibility(View.GONE);
        }
        pages.add(view);
        RecyclerView rvNetRank = view.findViewById(R.id.rvNetRank);
        rvNetRank.setAdapter(HomeHelper.createNetworkRankAdapter(activity, netRankList));
        rvNetRank.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rvNetRankLimit = view.findViewById(R.id.rvNetRankLimit);
        rvNetRankLimit.setAdapter(HomeHelper.createNetworkRankAdapter(activity, netRankLimitList));
        rvNetRankLimit.setLayoutManager(new LinearLayoutManager(this));
        SmartRefreshLayout srl = view.findViewById(R.id.srlCommon);
        // Every page's pull-to-refresh leads to the same server query.
        srl.setOnRefreshListener(refreshLayout -> {
            onNetRankRefresh(refreshLayout);
        });
    }

    private void onNetRankRefresh(RefreshLayout refreshLayout) {
        // The flag is passed before it is cleared, so only the first refresh, whichever page
        // starts it, checks for an upload prompt.
        fetchNetRank(firstLoad);
        firstLoad = false;
    }

    private void refreshCurrentPage() {
        // Only the current page's refresh layout spins; its listener runs onNetRankRefresh.
        SmartRefreshLayout srl = pages.get(currentPage).findViewById(R.id.srlCommon);
        srl.autoRefresh();
    }

    public void fetchNetRank(boolean dealScore) {
        ServerDataHelper.queryGameData(activity, "", dataClass -> {
            onNetRankLoaded(dealScore, dataClass);
        });
    }

    private void onNetRankLoaded(boolean dealScore, Object dataClass) {
        DataClass data = (DataClass) dataClass;

        // The pages share the reply, so the spinner stops on every page, also on one left
        // mid-refresh.
        for (View page : pages) {
            SmartRefreshLayout srl = page.findViewById(R.id.srlCommon);
            srl.finishRefresh(true);
        }
        pages.get(currentPage).findViewById(R.id.tvLimitTitle).setVisibility(View.VISIBLE);
        // The server's time replaces device time, so the period filters and the seven-day window
        // run on the server clock.
        timestamp = JsonUtils.getLong(data.object, "timestamp");
        commonNetList.clear();
        // commonNetList is cleared and refilled in place, then the current page is refiltered from
        // it.
        commonNetList.addAll((List) JsonUtils.getList(data.object, "dataList"));
        refreshNetPage(currentPage);
        boolean commonLimit = false;
        // A normal best below 1000 or a limit best below 300 is never offered. For example,
        // commonScore 1200 and limitScore 400 check normal first and check limit only if no normal
        // dialog opened.
        if (dealScore && commonScore >= 1000) {
            List<LinkedTreeMap<String, Object>> typeList = HomeHelper.filterByAppType("common", commonNetList);
            commonLimit = checkScoreLimit(commonScore, timestamp, false, typeList);
        }
        // only one upload prompt at a time
        if (dealScore && limitScore >= 300 && !commonLimit) {
            List<LinkedTreeMap<String, Object>> typeList = HomeHelper.filterByAppType("limit", commonNetList);
            checkScoreLimit(limitScore, timestamp, true, typeList);
        }
    }

    /**
     * Returns true only when it opens a dialog. It collects at most the first 20 entries of
     * typeList updated within seven days (604,800,000 ms) of timestamp and takes the last one's
     * score as the cut-off. It then looks for this device's own entry by the value
     * ServerDataHelper.buildImei gives for the type.
     */
    private boolean checkScoreLimit(int scores, long timestamp, boolean limit, List<LinkedTreeMap<String, Object>> typeList) {
        List<LinkedTreeMap<String, Object>> recent20 = new ArrayList<>();
        for (int i = 0, len = typeList.size(); i < len; i++) {
            long age = timestamp - CommonUtils.parseTime(JsonUtils.getString(typeList.get(i), "rowUpdateTime"), "yyyy-MM-dd HH:mm:ss");
            if (age < 7 * 24 * 60 * 60 * 1000) {
                recent20.add(typeList.get(i));
                if (recent20.size() == 20) {
                    break;
                }
            }
        }
        int min = 0;
        if (recent20.size() > 0) {
            // The cut-off is taken from the last entry collected, in the order typeList arrives.
            min = JsonUtils.getInt(recent20.get(recent20.size() - 1), "scores");
        }
        int exist = 0;
        for (LinkedTreeMap<String, Object> item : typeList) {
            String imei = JsonUtils.getString(item, "imei");
            if (TextUtils.equals(imei, ServerDataHelper.buildImei(limit))) {
                exist = JsonUtils.getInt(item, "scores");
                break;
            }
        }
        // An own entry with a positive score allows only an update, and only for a higher score.
        // With no such entry, an add is offered when the score beats the cut-off or fewer than 20
        // entries are recent. For example, 20 recent entries ending at 1500 and a best of 1200
        // give no prompt, while with 12 recent entries any best is offered.
        if (exist > 0) {
            if (scores > exist) {
                showUploadDialog(String.format(getString(limit ? R.string.update_score_limit : R.string.update_score), exist, scores), "update", limit);
                return true;
            }
        } else if (scores > min || recent20.size() < 20) {
            showUploadDialog(String.format(getString(limit ? R.string.upload_score_limit : R.string.upload_score), scores), "add", limit);
            return true;
        }
        return false;
    }

    private void showUploadDialog(String text, String type, boolean limit) {
        // The name field is only for adds; an update keeps the server entry's name.
        View view = View.inflate(this, R.layout.upload_score, null);
        TextView textView = view.findViewById(R.id.tvMessage);
        MaterialEditText met = view.findViewById(R.id.metNetworkName);
        ViewUtils.setHtml(textView, text);
        if ("update".equals(type)) {
            met.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tvOk).setOnClickListener(v -> {
            submitScore(met, type, limit, v);
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismissPopup(v);
        });
        // Full-screen and focusable so the name field can take keyboard input; the reference is
        // kept in popupWindow for the OK and Cancel handlers.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(vPagerNet, Gravity.CENTER, 0, 0);
    }

    private void submitScore(MaterialEditText met, String type, boolean limit, View v) {
        String name = met.getText().toString();
        // A name is required only for adds.
        if (TextUtils.isEmpty(name) && "add".equals(type)) {
            showToast(R.string.input_name);
            return;
        }
        if ("add".equals(type)) {
            // Both requests end by refreshing the current page; firstLoad is false by then, so
            // that refresh raises no new prompt.
            ServerDataHelper.uploadScore(activity, limit ? limitScore : commonScore, name, limit ? "limit" : "common", o -> {
                onScoreAdded(o);
            });
        } else if ("update".equals(type)) {
            ServerDataHelper.modifyScore(activity, limit ? limitScore : commonScore, limit, o -> {
                onScoreUpdated(o);
            });
        }
        // The popup closes as soon as the request starts, without waiting for its result.
        popupWindow.dismiss();
    }

    private void onScoreAdded(Object object) {
        refreshCurrentPage();
    }

    private void onScoreUpdated(Object object) {
        refreshCurrentPage();
    }

    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    private void refreshNetPage(int i) {
        // currentPage is updated first, so the reply handler and later refreshes work on the page
        // last shown.
        currentPage = i;
        netRankList.clear();
        // The page index is passed as the period, so pages 0 to 3 match the four radio buttons.
        netRankList.addAll(HomeHelper.filterRecentByType(i, timestamp, "common", commonNetList));
        RecyclerView rvNetRank = pages.get(currentPage).findViewById(R.id.rvNetRank);
        RecyclerView.Adapter adapter = rvNetRank.getAdapter();
        // Only the current page's adapters are notified; other pages share the lists but are
        // refreshed when they are selected.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        netRankLimitList.clear();
        netRankLimitList.addAll(HomeHelper.filterRecentByType(i, timestamp, "limit", commonNetList));
        RecyclerView rvNetRankLimit = pages.get(currentPage).findViewById(R.id.rvNetRankLimit);
        RecyclerView.Adapter limitAdapter = rvNetRankLimit.getAdapter();
        if (limitAdapter != null) {
            limitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The database is closed and nulled here; the setup methods check isFinishing and
        // isDestroyed before they touch views.
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroy();
    }
}
