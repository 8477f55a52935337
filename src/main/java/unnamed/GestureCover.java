/*
 * Turns touch gestures on the player into seeking, volume and brightness changes, and shows a
 * matching overlay box for each. The first scroll of a gesture picks the mode. A mostly horizontal
 * drag previews a seek, and a vertical drag changes the music stream volume on the right half or
 * the window brightness on the left. onDown records the starting volume, and onEndGesture hides
 * the boxes and, after a seek drag, posts the seek with a 300 ms debounce. Group values
 * "complete_show" and "gesture_state" and render start turn gestures on or off, while
 * "timer_update_enable" is cleared during seek drags.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.GroupValueRegistry;
import com.kk.taurus.playerbase.receiver.PlaybackInfo;
import com.kk.taurus.playerbase.touch.GestureListener;
import com.obdaren.ball.R;

public class GestureCover extends BaseCover implements GestureListener {

    private AudioManager audioManager;
    /**
     * maxVolume is read once in initAudio. startVolume is the stream volume captured at onDown,
     * and it is the base for every volume step in that gesture.
     */
    private int maxVolume, startVolume;
    /**
     * Set by onDown and cleared by the first onScroll, which fixes horizontalScroll and
     * onRightHalf for the rest of the gesture.
     */
    private boolean firstScroll = false;
    private boolean horizontalScroll = false;
    private boolean onRightHalf;
    /**
     * Both are 0 until the first layout pass after attach fills them in from the cover view.
     */
    private int screenWidth, screenHeight;
    /**
     * Target of the current seek drag, clamped to the range 0 to duration by seekByScroll.
     */
    private long seekPosition;
    /**
     * -1 means no seek is pending, and performSeek ignores negative values.
     */
    private int pendingSeekPosition = -1;
    /**
     * -1 means the base brightness has not been captured yet in this gesture.
     */
    private float originalBrightness = -1;

    private boolean gestureEnabled = true;

    private View volumeBox;
    private ImageView volumeIcon;
    private ProgressBar voiceProgress;
    private View brightnessBox;
    private ProgressBar brightnessProgress;
    private View fastForwardBox;
    private TextView fastForwardText;
    private ProgressBar fastForwardProgress;

    /**
     * Bound to the main looper, so the delayed seek runs on the UI thread.
     */
    private Handler delayHandler;
    private Runnable seekRunnable;
    private Bundle seekArgs;
    /**
     * True only after seekByScroll accepts a drag. Volume, brightness, onDown and onEndGesture
     * reset it.
     */
    private boolean seeking;

    private GroupValueRegistry.OnGroupValueUpdateListener groupListener = new GroupValueRegistry.OnGroupValueUpdateListener() {
        @Override
        public void onValueUpdate(String k, Object v) {
            // Whichever key arrives last wins. A shown completion view turns gestures off, and
            // render start turns them back on.
            switch (k) {
                case "complete_show":
                    setGestureEnabled(!(boolean) v);
                    break;
                case "gesture_state":
                    setGestureEnabled((boolean) v);
                    break;
            }
        }

        @Override
        public String[] filterKeys() {
            return new String[]{
                    "complete_show", "gesture_state"
            };
        }
    };

    public GestureCover(Context context) {
        super(context);
        delayHandler = new Handler(Looper.getMainLooper());
        seekRunnable = () -> performSeek();
    }

    @Override
    public void onCoverInit() {
        super.onCoverInit();
        volumeBox = findView(R.id.cover_player_gesture_operation_volume_box);
        brightnessBox = findView(R.id.cover_player_gesture_operation_brightness_box);
        volumeIcon = findView(R.id.cover_player_gesture_operation_volume_icon);
        voiceProgress = findView(R.id.cover_player_gesture_voice_progress);
        brightnessProgress = findView(R.id.cover_player_gesture_brightness_progress);
        fastForwardBox = findView(R.id.cover_player_gesture_operation_fast_forward_box);
        fastForwardText = findView(R.id.cover_player_gesture_operation_fast_forward_text_view_step_time);
        fastForwardProgress = findView(R.id.cover_player_gesture_fast_forward_progress);
        // One Bundle is reused for every seek preview event instead of being obtained per call.
        seekArgs = new Bundle();
        initAudio(getContext());
    }

    private void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Removing the runnable before posting it means that, of several quick calls, only the last
     * position is sought, 300 ms after that call.
     */
    private void scheduleSeek(int position) {
        getGroupValue().putBoolean("timer_update_enable", false);
        pendingSeekPosition = position;
        delayHandler.removeCallbacks(seekRunnable);
        delayHandler.postDelayed(seekRunnable, 300);
    }

    private void performSeek() {
        if (pendingSeekPosition < 0) return;
        Bundle bu = BundleFactory.obtain();
        bu.putInt("int_data", pendingSeekPosition);
        requestSeek(bu);
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        getGroupValue().registerOnGroupValueUpdateListener(groupListener);
        // The listener removes itself on its first call, so the view size is read once per attach.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = getView().getWidth();
                screenHeight = getView().getHeight();
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onCoverDetached() {
        super.onCoverDetached();
        getGroupValue().unregisterOnGroupValueUpdateListener(groupListener);
    }

    private void setVolumeBoxVisible(boolean visible) {
        if (volumeBox != null) volumeBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setVolumeIcon(int resId) {
        if (volumeIcon != null) volumeIcon.setImageResource(resId);
    }

    private void setVoiceProgress(int progress) {
        voiceProgress.setProgress(progress);
    }

    private void setBrightnessBoxVisible(boolean visible) {
        if (brightnessBox != null) brightnessBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBrightnessProgress(int progress) {
        brightnessProgress.setProgress(progress);
    }

    private void setFastForwardVisible(boolean visible) {
        fastForwardBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setFastForwardText(String msg) {
        fastForwardText.setText(msg);
    }

    private void setFastForwardProgress(int progress) {
        fastForwardProgress.setProgress(progress);
    }

    private void setGestureEnabled(boolean state) {
        gestureEnabled = state;
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_gesture_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case PlayerEventObserver.PLAYER_EVENT_ON_RENDER_START:
                setGestureEnabled(true);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onDown(MotionEvent event) {
        seeking = false;
        firstScroll = true;
        // getCurrentVolume also writes startVolume and clamps negative readings to 0.
        startVolume = getCurrentVolume();
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!gestureEnabled) return;
        final float oldX = e1.getX();
        final float yDistance =  e1.getY() - e2.getY();
        final float xDistance = oldX - e2.getX();
        if (firstScroll) {
            // The axis is chosen from the first step's deltas, but the later math uses the total
            // distance from the down event e1.
            horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
            onRightHalf = oldX > screenWidth * .5f;
            firstScroll = false;
        }
        if (horizontalScroll) {
            // Moving right makes the percent positive. For example, with a width of 1000, a drag
            // 250 to the right gives xDistance -250 and a percent of 0.25.
            seekByScroll(-xDistance / screenWidth);
        } else {
            // yDistance is positive when the finger moves up, which raises volume or brightness.
            // Drags longer than the view height are ignored.
            if (Math.abs(yDistance) > screenHeight) return;
            if (onRightHalf) {
                // yDistance is cumulative from the down event, so each call sets an absolute
                // change from the starting value rather than adding steps.
                adjustVolume(yDistance / screenHeight);
            } else {
                adjustBrightness(yDistance / screenHeight);
            }
        }
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
    }

    @Override
    public void onEndGesture() {
        // Resetting these makes the next gesture capture a fresh volume and brightness base.
        startVolume = -1;
        originalBrightness = -1;
        setVolumeBoxVisible(false);
        setBrightnessBoxVisible(false);
        setFastForwardVisible(false);
        // Only a drag that seekByScroll accepted reaches scheduleSeek. Otherwise timer updates are
        // switched back on.
        if (seekPosition >= 0 && seeking) {
            scheduleSeek((int) seekPosition);
            seekPosition = 0;
        } else getGroupValue().putBoolean("timer_update_enable", true);
        seeking = false;
    }
    private int getDuration() {
        PlaybackInfo info = getPlaybackInfo();
        return info == null ? 0 : info.getDuration();
    }

    private int getPosition() {
        PlaybackInfo info = getPlaybackInfo();
        return info == null ? 0 : info.getCurrentPosition();
    }

    private void seekByScroll(float percent) {
        // When there is no playback info or the duration is 0, horizontal drags do nothing.
        if (getDuration() <= 0) return;
        seeking = true;
        if (getGroupValue().getBoolean("timer_update_enable"))
            getGroupValue().putBoolean("timer_update_enable", false);
        long currentPosition = getPosition();
        long duration = getDuration();

        // limit offset size
        int maxStep = getDuration() / 2;
        // The step is limited by half the duration and by the time left to the end, in both
        // directions. For example, with a duration of 600000 and a position of 100000, min(300000,
        // 500000) × 0.25 gives an offset of 75000 and a target of 175000.
        long offset = (long) (Math.min(maxStep, duration - currentPosition) * percent);

        // limit seek position
        seekPosition = currentPosition + offset;
        // Below zero the target becomes 0, and the offset becomes minus the current position so
        // that the check below sees the full backward step.
        if (seekPosition > duration) seekPosition = duration;
        else if (seekPosition <= 0) {
            seekPosition = 0;
            offset = -currentPosition;
        }
        // The cast applies before the division, so offsets from -999 to 999 skip the preview.
        // seekPosition and seeking are already set, though, and are still used at the end of the
        // gesture.
        if ((int)offset / 1000 == 0) return;
        seekArgs.putInt("int_arg1", (int) seekPosition);
        seekArgs.putInt("int_arg2", (int) duration);
        // The preview goes privately to the receiver keyed "controller_cover" as event -201, with
        // the target in int_arg1 and the duration in int_arg2.
        notifyPrivateEvent("controller_cover", -201, seekArgs);
        setFastForwardVisible(true);
        setFastForwardText(CommonUtils.formatDuration(seekPosition / 1000));
        // Continuing the example, 175000 × 100 / 600000 gives a progress of 29.
        int progress = (int) (seekPosition * 100 / duration);
        setFastForwardProgress(progress);
    }

    private void adjustVolume(float percent) {
        seeking = false;
        // For example, with maxVolume 15 and startVolume 5, a drag up half the height gives
        // (int)(0.5 × 15) + 5 = 12, clamped to the range 0 to 15.
        int index = (int)(percent * maxVolume) + startVolume;
        if (index > maxVolume) index = maxVolume;
        else if (index < 0) index = 0;

        // change system volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 12 of 15 gives a progress of 80. Only 0 switches the icon to the muted drawable.
        int progress = (int)(1.0 * index / maxVolume * 100);
        setVolumeIcon(progress == 0 ? R.drawable.ic_volume_off_white : R.drawable.icon_video_voice);
        setBrightnessBoxVisible(false);
        setFastForwardVisible(false);
        setVolumeBoxVisible(true);
        setVoiceProgress(progress);
    }

    private void adjustBrightness(float percent) {
        seeking = false;
        Activity activity = getActivity();
        if(activity == null) return;

        // The base is captured once per gesture, on the first vertical drag on the left half.
        if (originalBrightness < 0) {
            originalBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative window value means no override, following the system setting, so 0.5 is
            // used as the base. Values between 0 and 0.01 are raised to 0.01.
            if (originalBrightness <= 0.0f) {
                originalBrightness = 0.5f;
            } else if (originalBrightness < 0.01f) {
                originalBrightness = 0.01f;
            }
        }
        setVolumeBoxVisible(false);
        setFastForwardVisible(false);
        setBrightnessBoxVisible(true);
        // change brightness
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // For example, a base of 0.5 with a percent of 0.3 gives 0.8, which shows as progress 80.
        // The result is clamped to the range 0.01 to 1.0.
        attributes.screenBrightness = originalBrightness + percent;
        if (attributes.screenBrightness > 1.0f)
            attributes.screenBrightness = 1.0f;
        else if (attributes.screenBrightness < 0.01f)
            attributes.screenBrightness = 0.01f;
        setBrightnessProgress((int)(attributes.screenBrightness * 100));
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Returns null when the context is not an Activity, so brightness gestures are then ignored.
     */
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) return (Activity)context;
        return null;
    }

    private int getCurrentVolume() {
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (startVolume < 0) startVolume = 0;
        return startVolume;
    }
}
