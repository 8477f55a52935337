/*
 * Shows a 2048 leaderboard in five pager pages: pages 0–3 show one server list filtered by page
 * index, and page 4 shows local top scores. initData reads the local scores, taking the first
 * entry's progress and state as userScore and gameType. It then builds the pages and
 * auto-refreshes the current one. A refresh calls queryGameData, and the reply is handled by
 * onRankDataLoaded. That method stores the server timestamp and list, refills the visible page,
 * and, for a userScore of at least 10000, may pop up a dialog that offers to add or update this
 * device's entry. The radio buttons and the pager are kept in step in both directions.
 */
package com.obdaren.ball.activity.game;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.DataClass;
import com.obdaren.ball.view.met.MaterialEditText;
import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.Data2048;
import unnamed.DataManager;
import unnamed.EmptyChecker;
import unnamed.HomeHelper;
import unnamed.CommonUtils;
import unnamed.JsonUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.ServerDataHelper;
import unnamed.StatisticsHelper;
import unnamed.ViewPagerAdapter;
import unnamed.ViewUtils;

public class Rank2048Activity extends BaseActivity {

  @BindView(R.id.tvDataManage)
  public TextView tvDataManage;

  /**
   * The five radio buttons map in order to pager positions 0–4. Their checked state is set from
   * onPageSelected, not only by taps.
   */
  @BindView(R.id.rbLast1w)
  RadioButton rbLast1w;

  @BindView(R.id.rbLast1m)
  RadioButton rbLast1m;

  @BindView(R.id.rbLast3m)
  RadioButton rbLast3m;

  @BindView(R.id.rbLastAll)
  RadioButton rbLastAll;

  @BindView(R.id.rbLocalData)
  RadioButton rbLocalData;

  @BindView(R.id.vPagerNet)
  public ViewPager vPagerNet;

  /**
   * Holds the dialog currently shown, so confirm and cancel can dismiss it. Each showUploadDialog
   * call replaces it.
   */
  private PopupWindow popupWindow;

  /**
   * Filled once in initData. It backs page 4's adapter, and its first element supplies userScore
   * and gameType.
   */
  private List<Data2048> localScores = new ArrayList<>();
  /**
   * The latest server list, replaced wholesale on each load and never shown directly.
   */
  private List<LinkedTreeMap<String, Object>> serverScores = new ArrayList<>();
  /**
   * One list shared by the adapters of pages 0–3. updateRankList refills it for whichever page is
   * current.
   */
  private List<LinkedTreeMap<String, Object>> displayScores = new ArrayList<>();

  /**
   * The index in this list equals the pager position, and both refreshCurrentPage and
   * updateRankList depend on that.
   */
  private List<View> pageViews = new ArrayList<>();

  /**
   * Starts at the device clock and is replaced by the server timestamp on each load. It is the
   * reference time for filtering and for the upload check's time window.
   */
  private long timestamp = System.currentTimeMillis();
  private int currentPage = 0;
  /**
   * Stays 0 when there are no local scores, so the upload check in onRankDataLoaded never runs.
   */
  private int userScore = 0;
  private int gameType = 0;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_rank_2048);
    StatisticsHelper.trackEventType("ALL_Activity", "2048-排行榜");
    initData();
  }

  private void initData() {
    showBanner();
    loadBanner("");
    localScores.addAll(DataManager.getInstance().getTopScores());
    if (EmptyChecker.isNotEmpty(localScores)) {
      userScore = localScores.get(0).getProgress();
      gameType = localScores.get(0).getState();
    }
    // Pages must exist before refreshCurrentPage, which reads pageViews at currentPage.
    initPager();
  }

  @OnClick({R.id.ivRankBack, R.id.rbLast1w, R.id.rbLast1m, R.id.rbLast3m, R.id.rbLastAll, R.id.rbLocalData})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivRankBack:
        onBackPressed();
        break;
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
      case R.id.rbLocalData:
        vPagerNet.setCurrentItem(4);
        break;
    }
  }

  private void initPager() {
    // Five pages are created, at indexes 0–4, matching the radio button order.
    for (int i = 0; i < 5; i++) {
      createPage(i);
    }

    vPagerNet.setAdapter(new ViewPagerAdapter(pageViews));
    vPagerNet.setOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrollStateChanged(int index) {

          }

          @Override
          public void onPageScrolled(int i, float v, int i1) {

          }

          @Override
          public void onPageSelected(int i) {
            rbLast1w.setChecked(i == 0);
            rbLast1m.setChecked(i == 1);
            rbLast3m.setChecked(i == 2);
            rbLastAll.setChecked(i == 3);
            rbLocalData.setChecked(i == 4);

            updateRankList(i);
          }
        });
    // autoRefresh starts the pull-to-refresh on page 0, whose listener calls fetchRankData.
    refreshCurrentPage();
  }

  private void createPage(int index) {
    // Every page inflates the same layout, so the ids srlCommon and rvRank2048 repeat across
    // pages. Lookups must go through the page view, not the activity.
    View pageView = View.inflate(activity, R.layout.layout_net_rank_2048, null);
    pageViews.add(pageView);

    SmartRefreshLayout srl = pageView.findViewById(R.id.srlCommon);
    srl.setRefreshHeader(new ClassicsHeader(activity));
    // Pulling on any page refetches the whole server list.
    srl.setOnRefreshListener(this::onRefresh);

    RecyclerView rvRank = pageView.findViewById(R.id.rvRank2048);
    // Pages 0–3 all bind the shared displayScores list. Only page 4 binds localScores.
    if (index < 4) {
      rvRank.setAdapter(HomeHelper.createRank2048Adapter(activity, displayScores));
    } else {
      rvRank.setAdapter(HomeHelper.createLocalRankAdapter(activity, localScores));
    }
    rvRank.setLayoutManager(new LinearLayoutManager(this));
  }

  private void onRefresh(RefreshLayout refreshLayout) {
    fetchRankData();
  }

  private void refreshCurrentPage() {
    // Only the current page's header animates. onRankDataLoaded stops the spinner on every page.
    SmartRefreshLayout srl = pageViews.get(currentPage).findViewById(R.id.srlCommon);
    srl.autoRefresh();
  }

  public void fetchRankData() {
    ServerDataHelper.queryGameData(activity, "2048", this::onRankDataLoaded);
  }

  private void onRankDataLoaded(Object obj) {
    // The reply is assumed to be a DataClass whose object holds timestamp and dataList.
    DataClass dataClass = (DataClass) obj;
    // The pages share the reply, so the spinner stops on every page, also on one left mid-refresh.
    for (View pageView : pageViews) {
      SmartRefreshLayout srl = pageView.findViewById(R.id.srlCommon);
      srl.finishRefresh(true);
    }

    // Using the server's time keeps both the filtering and the time window on the server clock.
    timestamp = JsonUtils.getLong(dataClass.object, "timestamp");
    serverScores.clear();
    // The list is untyped, so it is cast raw. Its entries are then read as string-keyed maps.
    serverScores.addAll((Collection) JsonUtils.getList(dataClass.object, "dataList"));
    updateRankList(currentPage);
    // Scores below 10000 never trigger the dialog.
    if (userScore >= 10000) {
      checkUpload(userScore, timestamp, serverScores);
    }
  }

  // Offers to upload the score, or to update this device's entry, when it beats the last week's top 20
  private boolean checkUpload(int score, long timestamp, List<LinkedTreeMap<String, Object>> dataList){
    // Scans dataList in order and keeps entries whose rowUpdateTime is less than 604800000 ms (7 ×
    // 24 × 3600 × 1000, which is seven days) before timestamp. It stops after 20 are kept.
    List<LinkedTreeMap<String, Object>> filteredList = new ArrayList<>();

    int size = dataList.size();
    for (int i = 0; i < size; i ++) {
      long gaps = timestamp - CommonUtils.parseTime(
              JsonUtils.getString(dataList.get(i), "rowUpdateTime"), "yyyy-MM-dd HH:mm:ss");
      if (gaps < 604800000L) {
        filteredList.add(dataList.get(i));
        if (filteredList.size() == 20) {
          break;
        }
      }
    }

    // lastScore is the score of the last kept entry, or 0 if none was kept. For example, with 20
    // recent entries and the 20th at 15000, a score of 15001 qualifies and 15000 does not.
    int lastScore = 0;
    if (filteredList.size() > 0) {
      lastScore = JsonUtils.getInt(filteredList.get(filteredList.size() - 1), "scores");
    }

    // This device's entry is looked for across the whole list, not only the recent ones. An entry
    // with scores 0 counts as absent.
    int oldScore = 0;
    for (LinkedTreeMap<String, Object> scoreData : dataList) {
      String defImei = JsonUtils.getString(scoreData, "imei");
      if (TextUtils.equals(defImei, ServerDataHelper.buildDefaultImei())) {
        oldScore = JsonUtils.getInt(scoreData, "scores");
        break;
      }
    }

    // An existing entry is offered an update only when the new score is strictly higher. lastScore
    // plays no part in that case.
    if (oldScore > 0) {
      if (score > oldScore) {
        showUploadDialog(String.format(getString(R.string.update_score),
                oldScore, score), "update");
        return true;
      }
    } else {
      // With fewer than 20 recent entries, any score reaching this check is offered as an add,
      // whatever its value.
      if (score > lastScore || filteredList.size() < 20) {
        showUploadDialog(String.format(getString(R.string.upload_score),
                score), "add");
        return true;
      }
    }
    return false;
  }

  /**
   * type is "add" or "update". The update path hides the name field, because modifyScoreWithType
   * is sent no name.
   */
  private void showUploadDialog(String tip, String type){
    View popView = View.inflate(this, R.layout.upload_score, null);
    TextView tvWarning = popView.findViewById(R.id.tvMessage);
    MaterialEditText metName = popView.findViewById(R.id.metNetworkName);
    ViewUtils.setHtml(tvWarning, tip);
    if ("update".equals(type)) {
      metName.setVisibility(View.GONE);
    }
    popView.findViewById(R.id.tvOk).setOnClickListener(v -> onUploadConfirm(metName, type, v));

    popView.findViewById(R.id.tvCancel).setOnClickListener(this::onUploadCancel);

    // The dialog is full screen, and it is anchored to vPagerNet only so it appears centred over
    // this activity.
    popupWindow = new PopupWindow(popView,
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.update();
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.showAtLocation(vPagerNet, Gravity.CENTER, 0, 0);
  }

  private void onUploadConfirm(MaterialEditText metName, String type, View view){
    // A name is required only for "add". An empty name is accepted for "update".
    String name = metName.getText().toString();
    if (TextUtils.isEmpty(name) && "add".equals(type)) {
      showToast(R.string.input_name);
      return;
    }
    if ("add".equals(type)) {
      // Both calls send the userScore and gameType fields, not the score shown in the tip.
      ServerDataHelper.uploadScoreWithType(activity, userScore, gameType, name, this::onUploadResult);
    } else if ("update".equals(type)) {
      ServerDataHelper.modifyScoreWithType(activity, userScore, gameType, ServerDataHelper.buildDefaultImei(), this::onModifyResult);
    }
    // The dialog closes right away, before any server reply.
    popupWindow.dismiss();
  }

  private void onUploadResult(Object obj) {
    // Reloads through the same refresh path, so the upload check runs again on the new list.
    refreshCurrentPage();
  }

  private void onModifyResult(Object obj) {
    refreshCurrentPage();
  }

  private void onUploadCancel(View view) {
    popupWindow.dismiss();
  }

  private void updateRankList(int position) {
    // currentPage is set first, because refreshCurrentPage and onRankDataLoaded read it.
    currentPage = position;
    displayScores.clear();
    // displayScores is refilled even for page 4, whose adapter ignores it. The other server pages
    // hold the same list and are refreshed when they are selected.
    displayScores.addAll(HomeHelper.filterRecent(currentPage, timestamp, serverScores));

    RecyclerView rvRank = pageViews.get(currentPage).findViewById(R.id.rvRank2048);
    RecyclerView.Adapter adapter = rvRank.getAdapter();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
