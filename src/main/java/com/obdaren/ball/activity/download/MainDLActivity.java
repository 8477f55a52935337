/*
 * Runs the download home screen: a bookmark grid, a recent-visit list, an embedded web area driven
 * by WebUtil, a badge counting unfinished downloads, and handlers for download progress reported
 * by Aria. Both lists are loaded from DataManager in initView. After that they are reloaded only
 * when an EventBus Event with the matching action reaches onCommonEventBus. Aria is registered in
 * initView and unregistered in onDestroy, and its callbacks in between update the matching DLTask
 * through HomeHelper. The back and forward icons are greyed or darkened to follow WebUtil's
 * history.
 */
package com.obdaren.ball.activity.download;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AlertDialogHelper;
import unnamed.AppLogger;
import unnamed.AdController;
import unnamed.BaseRecyclerAdapter;
import unnamed.DataManager;
import unnamed.DLTask;
import unnamed.EmptyChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryData;
import unnamed.HomeHelper;
import unnamed.CommonUtils;
import unnamed.JsonUtils;
import unnamed.StatisticsHelper;
import unnamed.ThreadUtil;

public class MainDLActivity extends BaseActivity {
  @BindView(R.id.ivHomeBack)
  public ImageView ivHomeBack;
  @BindView(R.id.ivHomeForward)
  ImageView ivHomeForward;
  @BindView(R.id.tvDownloadingTask)
  TextView tvDownloadingTask;
  @BindView(R.id.llHomeContainer)
  LinearLayout llHomeContainer;
  @BindView(R.id.llVisitRecently)
  LinearLayout llVisitRecently;
  @BindView(R.id.tvHomeSearch)
  TextView tvHomeSearch;
  @BindView(R.id.llHomepage)
  LinearLayout llHomepage;
  @BindView(R.id.rvBookmark)
  RecyclerView rvBookmark;
  @BindView(R.id.rvVisitRecently)
  RecyclerView rvVisitRecently;
  /**
   * Backing lists for the two adapters. They are cleared and refilled in place, so each adapter
   * keeps the same list instance.
   */
  private List<HistoryData> bookmarkList = new ArrayList<>();
  private List<HistoryData> recentList = new ArrayList<>();
  private BaseRecyclerAdapter bookmarkAdapter;
  private BaseRecyclerAdapter recentAdapter;
  public WebUtil webUtil;
  
  @Override
  public void onCommonEventBus(Event event) {
    String action = event.getAction();
    // Actions not listed below fall through the switch and are ignored.
    switch (action) {
      case "event_action_refresh_bookmark":
        // 书签
        bookmarkList.clear();
        // Uses the same query as initView, so a refresh shows what a fresh first load would show
        // now.
        bookmarkList.addAll(DataManager.getInstance().getHistory("navigation", "", ""));
        bookmarkAdapter.notifyDataSetChanged();
        break;
      
      case "event_action_refresh_recent":
        // 最近访问
        recentList.clear();
        recentList.addAll(DataManager.getInstance().getHistory("recent_visit", "Desc", "date"));
        // The whole recent-visit section is hidden when the reloaded list is empty, for example
        // right after clearRecentVisit has deleted every entry.
        llVisitRecently.setVisibility(EmptyChecker.isEmpty(recentList) ? View.GONE : View.VISIBLE);
        recentAdapter.notifyDataSetChanged();
        break;
      
      case "event_action_refresh_downloading_num":
        List tasks = DataManager.getInstance().getUnfinishedTasks();
        // The count text changes only for a non-empty list. An empty list hides the badge instead,
        // so its old number is never shown. With 3 unfinished tasks the badge reads "3".
        if (EmptyChecker.isNotEmpty(tasks)) {
          tvDownloadingTask.setText(tasks.size() + "");
        }
        tvDownloadingTask.setVisibility(EmptyChecker.isEmpty(tasks) ? View.GONE : View.VISIBLE);
        break;
      
      case "event_action_browse_url":
        // 网页浏览
        webUtil.loadAddress(event.getData().toString());
        // A loaded page gives the browser history to go back through, so the back icon switches to
        // its active image.
        ivHomeBack.setImageResource(R.drawable.back_black);
        break;
      
      case "event_action_change_dl_status":
        HashMap data = (HashMap) event.getData();
        // The event data must be a HashMap holding "dlTaskId" and "type". The int id is widened to
        // long for handleTaskAction.
        handleTaskAction(activity, JsonUtils.getInt(data, "dlTaskId"), JsonUtils.getString(data, "type"));
        break;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_dl);
    StatisticsHelper.trackEventType("ALL_Activity", "下载主面");
    initView();
    
    // Write access to external storage is requested here. If it is denied, onPermissionResult
    // closes the screen.
    checkPermissions(this::onPermissionResult, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
  }
  
  private void onPermissionResult(Object granted) {
    if (!(boolean) granted) {
      finish();
    }
  }
  
  private void initView() {
    // Runs before the bookmark query below, so the first read includes whatever this call adds.
    HomeHelper.addDefaultBookmarks();
    
    webUtil = new WebUtil(this, llHomeContainer);
    // 显示书签
    bookmarkList.addAll(DataManager.getInstance().getHistory("navigation", "", ""));
    rvBookmark.setLayoutManager(new GridLayoutManager(activity, 5));
    bookmarkAdapter = HomeHelper.createBookmarkAdapter(this, bookmarkList);
    rvBookmark.setAdapter(bookmarkAdapter);
    
    // 最近访问
    recentList.addAll(DataManager.getInstance().getHistory("recent_visit", "Desc", "date"));
    llVisitRecently.setVisibility(EmptyChecker.isEmpty(recentList) ? View.GONE : View.VISIBLE);
    rvVisitRecently.setLayoutManager(new LinearLayoutManager(activity));
    recentAdapter = HomeHelper.createRecentVisitAdapter(this, recentList);
    rvVisitRecently.setAdapter(recentAdapter);
    
    CommonUtils.setDrawable(tvHomeSearch, R.drawable.search, 18, 18, 5);
    // Fills the download badge through the same event path used for later refreshes instead of
    // repeating that logic here.
    EventBus.getDefault().post(new Event("event_action_refresh_downloading_num"));
    loadBanner("");
    // Registration lets Aria deliver this activity's download callbacks. It is paired with
    // unRegister in onDestroy.
    Aria.download(activity)
        .register();
  }
  
  @Override
  public void initStatusBar() {
    CommonUtils.setStatusBar(this, R.color.white, true, true, true);
  }
  
  @Override
  public void onPause() {
    // The web area is paused only while it is visible. After goHome hides it, there is nothing to
    // pause.
    if (llHomeContainer.getVisibility() == View.VISIBLE) {
      webUtil.pauseWeb();
    }
    AdController.getNativeAd("pause");
    super.onPause();
  }
  
  @Override
  public void onResume() {
    if (llHomeContainer.getVisibility() == View.VISIBLE) {
      webUtil.resumeWeb();
    }
    AdController.getNativeAd("resume");
    super.onResume();
  }
  
  @Override
  public void onBackPressed() {
    // A non-null result from AdController consumes the back press, and the screen stays open.
    Object ad = AdController.getNativeAd("");
    if (ad != null) {
      return;
    }
    super.onBackPressed();
  }
  
  @OnClick({R.id.llHomeDownload, R.id.ivHome, R.id.tvHomeSearch, R.id.ivHomeBack, R.id.ivHomeForward, R.id.ivClearVisitRecently, R.id.ivAddBookmark})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ivAddBookmark:
        ActivityLauncher.startActivity(AddBookmarkActivity.class);
        break;
      case R.id.ivClearVisitRecently:
        // Clearing asks for confirmation first, and only the positive button runs
        // clearRecentVisit.
        new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE).setMessage(getString(R.string.clear_recent))
            .setPositiveButton(R.string.confirm, this::clearRecentVisit)
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show();
        break;
      case R.id.llHomeDownload:
        ActivityLauncher.startActivity(DownloadActivity.class);
        break;
      
      case R.id.tvHomeSearch:
        ActivityLauncher.startActivity(SearchActivity.class);
        // Passing 0 for both animations makes the search screen appear without a transition.
        overridePendingTransition(0, 0);
        break;
      case R.id.ivHome:
        goHome();
        break;
      
      case R.id.ivHomeBack:
        // With no page history left, the icon acts like the system back key, including the ad
        // check in onBackPressed.
        if (webUtil.canGoBack()) {
          webUtil.goBack();
          
          refreshNavButtons();
        } else {
          onBackPressed();
        }
        
        break;
      case R.id.ivHomeForward:
        if (webUtil.canGoForward()) {
          webUtil.goForward();
          
          refreshNavButtons();
        }
        
        break;
    }
  }
  
  private void clearRecentVisit(View view, String text) {
    // Deletes every entry currently held in recentList. The posted event then reloads the list and
    // hides the section.
    DataManager.getInstance().deleteHistories(recentList.toArray(new HistoryData[0]));
    EventBus.getDefault().post(new Event("event_action_refresh_recent"));
  }
  
  /**
   * 回首页
   */
  public void goHome() {
    // The web state is reset before hiding the container, so both nav icons can be greyed without
    // asking WebUtil.
    webUtil.reset();
    
    llHomeContainer.setVisibility(View.GONE);
    ivHomeBack.setImageResource(R.drawable.back_gray);
    ivHomeForward.setImageResource(R.drawable.forward_gray);
  }
  
  /**
   * 主显示区左右按钮高亮
   */
  public void refreshNavButtons() {
    // The null checks cover calls made after unbind has cleared the view fields.
    if (ivHomeBack != null)
      ivHomeBack.setImageResource(webUtil.canGoBack() ? R.drawable.back_black : R.drawable.back_gray);
    if (ivHomeForward != null)
      ivHomeForward.setImageResource(webUtil.canGoForward() ? R.drawable.forward : R.drawable.forward_gray);
  }
  
  @Override
  public void onDestroy() {
    webUtil.destroy();
    Aria.download(activity)
        .unRegister();
    AdController.getNativeAd("destroy");
    super.onDestroy();
  }
  
  @Override
  public boolean isEventBusEnabled() {
    return true;
  }
  
  /**
   * Tasks that HomeHelper cannot match to a DLTask are ignored. percent is computed only for the
   * log line. The DLTask keeps the current progress and speed, and each update passes status code
   * 1.
   */
  public void onDownloadRunning(DownloadTask task) {
    DLTask downloadTask2 = HomeHelper.findDownloadTask(task);
    
    if (downloadTask2 != null) {
      int percent = task.getPercent();
      long speed = task.getSpeed();
      AppLogger.debug("TEST", "percent=======" + percent + "   speed=======" + speed);
      downloadTask2.downloaded = task.getCurrentProgress();
      downloadTask2.speed = speed;
      
      HomeHelper.updateDownloadStatus(downloadTask2, 1);
    }
  }
  
  public void onDownloadComplete(DownloadTask task) {
    DLTask downloadTask2 = HomeHelper.findDownloadTask(task);
    if (downloadTask2 != null) {
      // Sets status code 4 and requests a badge recount. ThreadUtil.sleep then holds the calling
      // thread for 600 ms.
      HomeHelper.updateDownloadStatus(downloadTask2, 4);
      EventBus.getDefault().post(new Event("event_action_refresh_downloading_num"));
      
      ThreadUtil.sleep(600L);
    }
  }
  
  public void onDownloadFail(DownloadTask task) {
    DLTask downloadTask2 = HomeHelper.findDownloadTask(task);
    
    if (downloadTask2 != null) {
      // A failure passes status code 2, and no error detail reaches this method.
      HomeHelper.updateDownloadStatus(downloadTask2, 2);
    }
  }
  
  /**
   * Maps the action word to one Aria call on the task with that id. Any other word, or null, does
   * nothing.
   */
  public void handleTaskAction(BaseActivity activity, long taskId, String taskActionType) {
    if ("cancel".equals(taskActionType)) {
      Aria.download(activity)
          .load(taskId)     //设置任务id
          .cancel();
    } else if ("resume".equals(taskActionType)) {
      Aria.download(activity)
          .load(taskId)     //设置任务id
          .resume();
    } else if ("retry".equals(taskActionType)) {
      Aria.download(activity)
          .load(taskId)     //设置任务id
          .reTry();
    } else if ("stop".equals(taskActionType)) {
      Aria.download(activity)
          .load(taskId)     //设置任务id
          .stop();
    }
  }
}
