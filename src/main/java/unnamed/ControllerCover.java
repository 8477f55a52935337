/*
 * Draws a playback controller over a video and keeps it in step with the player. Player events set
 * the title, the play/pause icon and the progress bar. Taps on its buttons become pause, resume,
 * replay or seek requests, or receiver events. controllerShown changes only in setControllerShown,
 * which also restarts the auto-hide timer, so every path that shows the controller gets a fresh
 * delay. Group values, watched between attach and detach, switch the top bar, the fullscreen icon
 * and timer updates, and hide the controller on error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.PlayDataSource;
import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.GroupValueRegistry;
import com.kk.taurus.playerbase.receiver.PlaybackInfo;
import com.kk.taurus.playerbase.touch.GestureListener;
import com.obdaren.ball.R;

/**
 * 播放控制层：顶部返回和标题，底部播放/暂停、上一个、下一个、进度和全屏切换。
 * 单击画面显示或隐藏，显示 5 秒后自动隐藏。
 */
public class ControllerCover extends BaseCover implements GestureListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds the controller stays up after the last setControllerShown(true) before hideTask
     * hides it.
     */
    private static final long AUTO_HIDE_DELAY = 5000L;

    private View topContainer;
    private View bottomContainer;
    private ImageView playStateView;
    private ImageView switchScreenView;
    private TextView titleView;
    private TextView currTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;

    /**
     * Bound to the main looper, so hideTask always runs on the UI thread; onCoverDetached removes
     * it so it cannot fire on a detached cover.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = () -> setControllerShown(false);

    /**
     * Whether the bottom bar is showing; the top bar also needs topEnabled.
     */
    private boolean controllerShown;
    private boolean topEnabled;
    /**
     * Starts true; when a group value sets it false, timer updates no longer move the progress
     * bar.
     */
    private boolean timerUpdateEnabled = true;
    /**
     * True while the user drags the seek bar, so timer updates do not overwrite the thumb under
     * the finger.
     */
    private boolean trackingTouch;

    /**
     * Receives only the keys listed in filterKeys, and each value is unboxed as a boolean, so each
     * must be a non-null Boolean.
     */
    private GroupValueRegistry.OnGroupValueUpdateListener groupListener = new GroupValueRegistry.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{"controller_top_enable", "isLandscape", "timer_update_enable", "error_show"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "controller_top_enable":
                    // The top bar shows only while the controller is also shown, so the new flag
                    // takes effect through updateTopVisibility rather than directly.
                    topEnabled = (boolean) value;
                    updateTopVisibility();
                    break;
                case "isLandscape":
                    switchScreenView.setImageResource((boolean) value ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
                    break;
                case "timer_update_enable":
                    timerUpdateEnabled = (boolean) value;
                    break;
                case "error_show":
                    // Only true hides the controller; false leaves it as it is.
                    if ((boolean) value) {
                        setControllerShown(false);
                    }
                    break;
            }
        }
    };

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    public void onCoverInit() {
        super.onCoverInit();
        topContainer = findView(R.id.cover_player_controller_top_container);
        bottomContainer = findView(R.id.cover_player_controller_bottom_container);
        titleView = findView(R.id.cover_player_controller_text_view_video_title);
        playStateView = findView(R.id.cover_player_controller_image_view_play_state);
        switchScreenView = findView(R.id.cover_player_controller_image_view_switch_screen);
        currTimeView = findView(R.id.cover_player_controller_text_view_curr_time);
        totalTimeView = findView(R.id.cover_player_controller_text_view_total_time);
        seekBar = findView(R.id.cover_player_controller_seek_bar);
        findView(R.id.cover_player_controller_image_view_back_icon).setOnClickListener(this);
        findView(R.id.cover_player_controller_image_view_previous).setOnClickListener(this);
        findView(R.id.cover_player_controller_image_view_next).setOnClickListener(this);
        playStateView.setOnClickListener(this);
        switchScreenView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts hidden. Every view must be found first because setControllerShown touches both
        // containers.
        setControllerShown(false);
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        // Paired with the unregister call in onCoverDetached.
        getGroupValue().registerOnGroupValueUpdateListener(groupListener);
    }

    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        getGroupValue().unregisterOnGroupValueUpdateListener(groupListener);
        hideHandler.removeCallbacks(hideTask);
    }

    public boolean isControllerShown() {
        return controllerShown;
    }

    private void setControllerShown(boolean shown) {
        controllerShown = shown;
        bottomContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        updateTopVisibility();
        // Removing before posting keeps at most one hideTask pending, so each show restarts the
        // full 5-second count instead of an earlier post hiding the controller too soon.
        hideHandler.removeCallbacks(hideTask);
        if (shown) {
            hideHandler.postDelayed(hideTask, AUTO_HIDE_DELAY);
        }
    }

    private void updateTopVisibility() {
        topContainer.setVisibility(controllerShown && topEnabled ? View.VISIBLE : View.GONE);
    }

    private void setPlaying(boolean playing) {
        playStateView.setImageResource(playing ? R.drawable.dl_pause : R.drawable.dl_resume);
    }

    private void updateProgress(int position, int duration, int bufferPercentage) {
        // A negative duration clamps the maximum to 0.
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        // The long cast keeps duration × percentage from overflowing int: 30,000,000 ms at 40% is
        // 3,000,000,000 before dividing, past the int limit, and gives 12,000,000 after.
        seekBar.setSecondaryProgress((int) ((long) duration * bufferPercentage / 100));
        // Positions are in milliseconds and formatDuration gets whole seconds, e.g. 65,432 ms
        // becomes 65.
        currTimeView.setText(CommonUtils.formatDuration(position / 1000));
        totalTimeView.setText(CommonUtils.formatDuration(duration / 1000));
    }

    private void togglePlay() {
        PlaybackInfo info = getPlaybackInfo();
        // With no playback info the state counts as idle, which falls through to a replay.
        int state = info == null ? PlaybackInfo.STATE_IDLE : info.getState();
        // Started pauses, paused resumes, and any other state requests a replay.
        if (state == PlaybackInfo.STATE_STARTED) {
            requestPause(null);
        } else if (state == PlaybackInfo.STATE_PAUSED) {
            requestResume(null);
        } else {
            requestReplay(null);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cover_player_controller_image_view_back_icon) {
            notifyReceiverEvent(-100, null);
        } else if (id == R.id.cover_player_controller_image_view_play_state) {
            togglePlay();
        } else if (id == R.id.cover_player_controller_image_view_previous) {
            notifyReceiverEvent(-112, null);
        } else if (id == R.id.cover_player_controller_image_view_next) {
            notifyReceiverEvent(-113, null);
        } else if (id == R.id.cover_player_controller_image_view_switch_screen) {
            notifyReceiverEvent(-104, null);
        }
        // Any click keeps the controller up for another full delay.
        if (controllerShown) {
            setControllerShown(true);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case PlayerEventObserver.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                // A missing bundle or data source leaves the title empty.
                PlayDataSource dataSource = bundle == null ? null
                        : (PlayDataSource) bundle.getSerializable(BundleFactory.SERIALIZABLE_DATA);
                titleView.setText(dataSource == null ? "" : dataSource.getTitle());
                // Zeroes the bar and both time labels for the new source.
                updateProgress(0, 0, 0);
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_START:
            case PlayerEventObserver.PLAYER_EVENT_ON_RESUME:
                setPlaying(true);
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_PAUSE:
            case PlayerEventObserver.PLAYER_EVENT_ON_STOP:
            case PlayerEventObserver.PLAYER_EVENT_ON_PLAY_COMPLETE:
                setPlaying(false);
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_RENDER_START:
                // The first rendered frame shows the controller for one auto-hide delay.
                setControllerShown(true);
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_TIMER_UPDATE:
                // Skipped while the user drags, or while timer updates are switched off, so the
                // bar holds the user's or gesture's position.
                if (timerUpdateEnabled && !trackingTouch) {
                    // Argument 1 is the position, 2 the duration and 3 the buffer percentage,
                    // matching updateProgress's parameter order.
                    updateProgress(bundle.getInt(BundleFactory.INT_ARG1), bundle.getInt(BundleFactory.INT_ARG2),
                            bundle.getInt(BundleFactory.INT_ARG3));
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error resets the icon to the resume image and hides the controller.
        setPlaying(false);
        setControllerShown(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        // -111: the error cover is showing.
        if (eventCode == -111) {
            setControllerShown(false);
        }
    }

    /**
     * -201 from the gesture cover: the position a horizontal drag is seeking to (int_arg1) and the
     * duration (int_arg2).
     */
    @Override
    public void onPrivateEvent(int eventCode, Bundle bundle) {
        if (eventCode == -201 && bundle != null) {
            // The buffer share is passed as 0, so the secondary progress clears while the gesture
            // seeks.
            updateProgress(bundle.getInt(BundleFactory.INT_ARG1), bundle.getInt(BundleFactory.INT_ARG2), 0);
            // Each drag event restarts the hide delay, so the controller stays up for the whole
            // gesture.
            setControllerShown(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only the current-time label follows the thumb here; the seek request waits for
            // onStopTrackingTouch.
            currTimeView.setText(CommonUtils.formatDuration(progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
        // No auto-hide while dragging; onStopTrackingTouch schedules it again through
        // setControllerShown(true).
        hideHandler.removeCallbacks(hideTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        Bundle bundle = BundleFactory.obtain();
        // The target is the bar's progress in milliseconds, since updateProgress set its maximum
        // to the duration in milliseconds.
        bundle.putInt(BundleFactory.INT_DATA, seekBar.getProgress());
        requestSeek(bundle);
        setControllerShown(true);
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
        // A single tap flips visibility; showing also starts the hide timer, and hiding cancels
        // it.
        setControllerShown(!controllerShown);
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    @Override
    public void onEndGesture() {
    }

    @Override
    public View onCreateCoverView(Context context) {
        // Inflated without a parent; the cover framework places the returned view.
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(0);
    }
}
