// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.PlayerEventHandler;
import com.kk.taurus.playerbase.entity.PlayDataSource;
import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.CoverGroup;
import com.kk.taurus.playerbase.receiver.PlaybackInfo;
import com.kk.taurus.playerbase.touch.GestureListener;

/**
 * Plays a PlayDataSource with android.media.MediaPlayer: the picture in a SurfaceView (kept to the
 * video's aspect ratio), the covers of a CoverGroup stacked above it by level. It raises the
 * PlayerEventObserver events to the covers and then to the listener, and hands cover requests and
 * cover events to the PlayerEventHandler. Touch gestures go to the covers that are GestureListeners.
 */
public class BaseVideoView extends FrameLayout implements PlaybackInfo, CoverGroup.Host {

    private static final long TIMER_INTERVAL = 1000L;

    private final RenderView renderView;
    private final FrameLayout coverContainer;
    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_STARTED) {
                Bundle bundle = BundleFactory.obtain();
                bundle.putInt(BundleFactory.INT_ARG1, getCurrentPosition());
                bundle.putInt(BundleFactory.INT_ARG2, getDuration());
                bundle.putInt(BundleFactory.INT_ARG3, bufferPercentage);
                firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
                handler.postDelayed(this, TIMER_INTERVAL);
            }
        }
    };

    private CoverGroup coverGroup;
    private PlayerEventHandler eventHandler;
    private PlayerEventObserver playerEventListener;

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private PlayDataSource dataSource;
    private int state = STATE_IDLE;
    private boolean buffering;
    private int startPosition;
    private int bufferPercentage;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub always draws the picture on a SurfaceView, whereas PlayerBase's video view
        // lets the render type be chosen and uses a TextureView by default.
        renderView = new RenderView(context);
        renderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverContainer = new FrameLayout(context);
        addView(coverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (GestureListener l : gestureListeners()) {
                    l.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (GestureListener l : gestureListeners()) {
                    l.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (GestureListener l : gestureListeners()) {
                    l.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (GestureListener l : gestureListeners()) {
                    l.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (GestureListener l : gestureListeners()) {
                    l.onScroll(e1 == null ? e2 : e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
    }

    // ---- group, handler, listener

    public void setReceiverGroup(CoverGroup group) {
        if (coverGroup != null) {
            coverGroup.detachHost();
        }
        coverContainer.removeAllViews();
        coverGroup = group;
        if (group == null) {
            return;
        }
        for (BaseCover cover : group.getCoversByLevel()) {
            View view = cover.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            coverContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        group.attachHost(this);
    }

    public CoverGroup getReceiverGroup() {
        return coverGroup;
    }

    public void setEventHandler(PlayerEventHandler handler) {
        this.eventHandler = handler;
    }

    public void setOnPlayerEventListener(PlayerEventObserver listener) {
        this.playerEventListener = listener;
    }

    @Override
    public PlaybackInfo getPlaybackInfo() {
        return this;
    }

    @Override
    public void onCoverRequest(int code, Bundle bundle) {
        handlerOrDefault().onPlayerEvent(this, code, bundle);
    }

    @Override
    public void onCoverReceiverEvent(int code, Bundle bundle) {
        handlerOrDefault().onPlayerEvent(this, code, bundle);
    }

    private PlayerEventHandler handlerOrDefault() {
        if (eventHandler == null) {
            eventHandler = new PlayerEventHandler();
        }
        return eventHandler;
    }

    // ---- playback

    /**
     * Stops what is playing and takes the new source; start() plays it.
     */
    public void setDataSource(PlayDataSource dataSource) {
        releasePlayer();
        this.dataSource = dataSource;
        startPosition = 0;
        setState(STATE_IDLE);
        Bundle bundle = BundleFactory.obtain();
        bundle.putSerializable(BundleFactory.SERIALIZABLE_DATA, dataSource);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
    }

    public void start() {
        if (dataSource == null) {
            return;
        }
        if (mediaPlayer == null || state == STATE_STOPPED || state == STATE_ERROR || state == STATE_END) {
            openSource();
        } else if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE) {
            startPlayer(PlayerEventObserver.PLAYER_EVENT_ON_START);
        }
    }

    /**
     * Plays the current source again from msc (ms).
     */
    public void rePlay(int msc) {
        if (dataSource == null) {
            return;
        }
        releasePlayer();
        startPosition = Math.max(0, msc);
        openSource();
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_STARTED) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
            firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_PAUSE, null);
        }
    }

    public void resume() {
        if (mediaPlayer != null && state == STATE_PAUSED) {
            startPlayer(PlayerEventObserver.PLAYER_EVENT_ON_RESUME);
        }
    }

    public void seekTo(int msc) {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.seekTo(msc);
            Bundle bundle = BundleFactory.obtain();
            bundle.putInt(BundleFactory.INT_DATA, msc);
            firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_SEEK_TO, bundle);
        }
    }

    public void stop() {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.stop();
            handler.removeCallbacks(timerTask);
            setState(STATE_STOPPED);
            firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_STOP, null);
        }
    }

    /**
     * Releases the player and takes the covers off this view.
     */
    public void stopPlayback() {
        releasePlayer();
        setState(STATE_END);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_DESTROY, null);
        if (coverGroup != null) {
            coverGroup.detachHost();
        }
    }

    public boolean isInPlaybackState() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null && isInPlaybackState()) {
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && isInPlaybackState()) {
            return Math.max(0, mediaPlayer.getCurrentPosition());
        }
        return 0;
    }

    private void openSource() {
        releasePlayer();
        // This stub always decodes with android.media.MediaPlayer, whereas PlayerBase takes its
        // decoder from a configurable plan, with MediaPlayer only as the default.
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            onError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        player.setOnSeekCompleteListener(mp -> firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_SEEK_COMPLETE, null));
        player.setOnVideoSizeChangedListener((mp, width, height) -> onVideoSize(width, height));
        try {
            player.setDataSource(dataSource.getData());
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            setState(STATE_INITIALIZED);
            buffering = true;
            firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_BUFFERING_START, null);
            player.prepareAsync();
        } catch (Exception e) {
            onError(String.valueOf(e.getMessage()));
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        buffering = false;
        setState(STATE_PREPARED);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_BUFFERING_END, null);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_PREPARED, null);
        onVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            startPosition = 0;
        }
        startPlayer(PlayerEventObserver.PLAYER_EVENT_ON_START);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_RENDER_START, null);
    }

    private void startPlayer(int eventCode) {
        mediaPlayer.start();
        setState(STATE_STARTED);
        firePlayerEvent(eventCode, null);
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    private void onCompletion() {
        handler.removeCallbacks(timerTask);
        setState(STATE_PLAYBACK_COMPLETE);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
    }

    private void onError(String message) {
        handler.removeCallbacks(timerTask);
        buffering = false;
        setState(STATE_ERROR);
        Bundle bundle = BundleFactory.obtain();
        bundle.putString(BundleFactory.STRING_DATA, message);
        // In this stub, errors reach only the covers, whereas PlayerBase's video view also passes
        // them to a listener set through setOnErrorEventListener.
        if (coverGroup != null) {
            coverGroup.dispatchErrorEvent(PlayerEventObserver.ERROR_EVENT_COMMON, bundle);
        }
    }

    private void onVideoSize(int width, int height) {
        renderView.setVideoSize(width, height);
        Bundle bundle = BundleFactory.obtain();
        bundle.putInt(BundleFactory.INT_ARG1, width);
        bundle.putInt(BundleFactory.INT_ARG2, height);
        firePlayerEvent(PlayerEventObserver.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
    }

    private void releasePlayer() {
        handler.removeCallbacks(timerTask);
        buffering = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
        }
    }

    private void setState(int newState) {
        state = newState;
    }

    private void firePlayerEvent(int eventCode, Bundle bundle) {
        if (coverGroup != null) {
            coverGroup.dispatchPlayerEvent(eventCode, bundle);
        }
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (GestureListener l : gestureListeners()) {
                l.onEndGesture();
            }
        }
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    private java.util.List<GestureListener> gestureListeners() {
        java.util.List<GestureListener> list = new java.util.ArrayList<>();
        if (coverGroup != null) {
            for (BaseCover cover : coverGroup.getCoversByLevel()) {
                if (cover instanceof GestureListener) {
                    list.add((GestureListener) cover);
                }
            }
        }
        return list;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(timerTask);
        super.onDetachedFromWindow();
    }

    /**
     * The picture, measured to the video's aspect ratio inside the space it is given.
     */
    private static class RenderView extends SurfaceView {
        private int videoWidth;
        private int videoHeight;

        RenderView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        /**
         * This stub always fits the video inside the given space, whereas PlayerBase's video view
         * can switch between aspect modes through setAspectRatio.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
