/*
 * Player and cover events reach playerEventHandler and onPlayerEvent, and every change of item
 * goes through playAt. playAt wraps the index, keeps currentIndex in step and shows the position
 * indicator. Orientation is only requested in this class; the layout and the isLandscape flag
 * follow later in onConfigurationChanged, which also hands the flag to the covers. onPause and
 * onResume hold or restart playback around lifecycle changes and treat items whose fileType is
 * "video" differently from others. An ad is set up once, on the first resume.
 */
package com.obdaren.ball.activity.download;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.kk.taurus.playerbase.assist.PlayerEventHandler;
import com.kk.taurus.playerbase.entity.PlayDataSource;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.CoverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.AdController;
import unnamed.CoverFactory;
import unnamed.DensityUtils;
import unnamed.DLTask;
import unnamed.CommonUtils;
import unnamed.ScreenUtils;
import unnamed.StatisticsHelper;
import unnamed.ViewPopup;

/**
 * Plays the DLTask list passed in the "list" extra, starting at "pos". The screen
 * orientation switches between a half-height player and fullscreen.
 */
public class PlayActivity extends BaseActivity implements PlayerEventObserver {
  @BindView(R.id.baseVideoView)
  BaseVideoView mVideoView;
  private boolean isLandscape;
  private int currentIndex;
  private List<DLTask> playList = new ArrayList<>();
  private TextView pageIndicator;
  private PlayDataSource dataSource;
  private CoverGroup receiverGroup;
  private PlayerEventHandler playerEventHandler = new PlayerEventHandler() {
    @Override
    public void onPlayerEvent(BaseVideoView requester, int eventCode, Bundle bundle) {
      super.onPlayerEvent(requester, eventCode, bundle);
      // Each case acts on one event code. -100 leaves landscape or backs out, -113 and -112 step
      // forward and back, -104 toggles orientation, -111 stops, and a pause request is recorded in
      // pausedByUser. The pre-increment and pre-decrement change currentIndex before playAt wraps
      // it.
      switch (eventCode) {
        case -100:
          if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          } else {
            onBackPressed();
          }
          break;
        case -113:
          playAt(playList, ++currentIndex);
          break;
        case -112:
          playAt(playList, --currentIndex);
          break;
        case -104:
          setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          break;
        case -111:
          mVideoView.stop();
          break;
        case REQUEST_PAUSE:
          pausedByUser = true;
          break;
      }
    }
    
    @Override
    public void onReceiverEvent(BaseVideoView requester, Bundle bundle) {
      // Receiver events are handled only while this activity is on top, so the covers of a player
      // in the background do not act.
      if (ActivityLauncher.getTopActivity() == PlayActivity.this) {
        super.onReceiverEvent(requester, bundle);
      }
    }
  };
  private boolean adRegistered;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_play);
    StatisticsHelper.trackEventType("ALL_Activity", "播放页面");
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    initPlayer();
  }
  
  @Override
  public void initStatusBar() {
    CommonUtils.setStatusBar(activity, R.color.black, false, false, true);
  }
  
  private void initPlayer() {
    playList = (List<DLTask>) getIntent().getSerializableExtra("list");
    currentIndex = getIntent().getIntExtra("pos", 0);
    // Starts in the non-fullscreen layout before any orientation change arrives.
    setFullscreen(false);
    
    receiverGroup = CoverFactory.getInstance()
        .createCovers(this);
    receiverGroup.getGroupValue()
        .putBoolean("controller_top_enable", true);
    mVideoView.setReceiverGroup(receiverGroup);
    mVideoView.setEventHandler(playerEventHandler);
    mVideoView.setOnPlayerEventListener(this);
  }
  
  private void playAt(List<DLTask> list, int position) {
    // Wraps the index. With 3 items, 3 becomes 0 and -1 becomes 2, and any negative value goes to
    // the last item. The wrapped value is written back, so the next ++ or -- starts from it.
    if (position >= list.size()) {
      position = position % list.size();
    } else if (position < 0) {
      position = list.size() - 1;
    }
    currentIndex = position;
    DLTask downloadTask = list.get(position);
    dataSource = new PlayDataSource(downloadTask.filePath);
    dataSource.setTitle(downloadTask.title);
    mVideoView.setDataSource(dataSource);
    mVideoView.start();
    
    updatePageIndicator(position);
  }
  
  private void updatePageIndicator(int position) {
    // The indicator view is built once and reused, and later calls change only its text.
    if (pageIndicator == null) {
      pageIndicator = new TextView(activity);
      pageIndicator.setPadding(50, 10, 50, 10);
      pageIndicator.setBackgroundResource(R.drawable.shape_ed_solid_circle);
      pageIndicator.setTextSize(DensityUtils.sp2px(8.0F));
      pageIndicator.getPaint()
          .setTypeface(Typeface.DEFAULT_BOLD);
      pageIndicator.setTextColor(Color.parseColor("#333333"));
    }
    // The position is shown 1-based, so position 1 of 3 reads "2 / 3".
    pageIndicator.setText((position + 1) + " / " + playList.size());
    ViewPopup.show(pageIndicator);
  }
  
  @Override
  public void onPlayerEvent(int eventCode, Bundle bundle) {
    switch (eventCode) {
      case PLAYER_EVENT_ON_PLAY_COMPLETE:
        // Finishing an item starts the next one, and after the last item it wraps to the first, so
        // the list loops.
        playAt(playList, ++currentIndex);
        break;
    }
  }
  
  private void setFullscreen(boolean isFullscreen) {
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    if (isFullscreen) {
      // Fullscreen sets the window's fullscreen flag and lets the player fill its parent with no
      // margins.
      lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.setMargins(0, 0, 0, 0);
    } else {
      lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Out of fullscreen only the top margin changes, pushing the player down by half the screen
      // height, for example 960 px on a 1920 px screen.
      layoutParams.setMargins(0, ScreenUtils.getScreenHeight() / 2, 0, 0);
    }
    getWindow().setAttributes(lp);
    mVideoView.setLayoutParams(layoutParams);
  }
  
  @Override
  public void onBackPressed() {
    Object ad = AdController.getNativeAd("");
    if (ad != null) {
      return;
    }
    // In landscape, back only requests portrait. The activity closes on a back press made in
    // portrait.
    if (isLandscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isLandscape = true;
      setFullscreen(true);
    } else {
      isLandscape = false;
      setFullscreen(false);
    }
    // Stored in the cover group so that covers can read the current orientation.
    receiverGroup.getGroupValue()
        .putBoolean("isLandscape", isLandscape);
  }
  
  private boolean pausedByUser;
  
  @Override
  public void onPause() {
  
    AdController.getNativeAd("pause");
    // Once an item has completed playback, nothing is paused or stopped.
    if (mVideoView.getState() == BaseVideoView.STATE_PLAYBACK_COMPLETE){
      super.onPause();
      return;
    }
    if (mVideoView.isInPlaybackState()) {
      // Only items whose fileType is "video" are paused. Other items keep playing while the screen
      // is in the background.
      if ("video".equals(playList.get(currentIndex).fileType)) {
        mVideoView.pause();
      }
    } else {
      // A player that is not in a playback state is stopped, and onResume later restarts it from
      // position 0.
      mVideoView.stop();
    }
    super.onPause();
  }
  
  @Override
  public void onResume() {
    AdController.getNativeAd("resume");
    super.onResume();
    if (mVideoView.getState() == BaseVideoView.STATE_PLAYBACK_COMPLETE){
      return;
    }
    if (mVideoView.isInPlaybackState()) {
      // Resumes only if no pause request has been seen yet and the item is a video. When the
      // player is not in a playback state, playback restarts from 0.
      if (!pausedByUser && "video".equals(playList.get(currentIndex).fileType)) {
        mVideoView.resume();
      }
    } else {
      mVideoView.rePlay(0);
    }
    
    // The native ad is set up only once per activity instance. Its callback restarts the current
    // item through playAt.
    if (!adRegistered) {
      adRegistered = true;
      AdController.showNativeMenuAd(activity, R.id.flNativeSelfRenderContainer, this::replayCurrent);
    }
  }
  
  private void replayCurrent(Object ad) {
    playAt(playList, currentIndex);
  }
  
  @Override
  public void onDestroy() {
    AdController.getNativeAd("destroy");
    if (mVideoView != null) {
      mVideoView.pause();
      mVideoView.stopPlayback();
    }
    super.onDestroy();
  }
}
