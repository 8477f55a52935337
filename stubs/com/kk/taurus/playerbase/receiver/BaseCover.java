// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.assist.PlayerEventHandler;

/**
 * A layer drawn over the video (loading, controller, error, ...). Its view is made once, in the
 * constructor. A cover hears the player's events, sends events to the other covers and the screen,
 * and asks the player to pause, seek, retry and so on.
 */
public abstract class BaseCover {

    private final Context context;
    private final View view;
    private CoverGroup group;
    private String key;

    public BaseCover(Context context) {
        this.context = context;
        this.view = onCreateCoverView(context);
    }

    public abstract View onCreateCoverView(Context context);

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    /** an event sent by another cover of the group */
    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** an event sent to this cover alone, by its key */
    public void onPrivateEvent(int eventCode, Bundle bundle) {
    }

    /** data offered to the group under a key */
    public void onDataUpdate(String key, Object data) {
    }

    /** the cover was added to a group: getGroupValue() works from here on */
    public void onCoverInit() {
    }

    /** the cover's view was put on a video view: getPlaybackInfo() works from here on */
    protected void onCoverAttached() {
    }

    /** the cover's view was taken off its video view */
    protected void onCoverDetached() {
    }

    /** higher covers are drawn above lower ones */
    public int getCoverLevel() {
        return levelLow(0);
    }

    public int levelLow(int priority) {
        return clamp(priority);
    }

    public int levelMedium(int priority) {
        return 32 + clamp(priority);
    }

    public int levelHigh(int priority) {
        return 64 + clamp(priority);
    }

    private static int clamp(int priority) {
        return Math.max(0, Math.min(31, priority));
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    public void setCoverVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public GroupValueRegistry getGroupValue() {
        return group == null ? null : group.getGroupValue();
    }

    /** null until the cover is on a video view */
    public PlaybackInfo getPlaybackInfo() {
        return group == null ? null : group.getPlaybackInfo();
    }

    /** to the other covers of the group and to the screen's PlayerEventHandler */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (group != null) {
            group.dispatchReceiverEvent(this, eventCode, bundle);
        }
    }

    /** to the cover added under key */
    protected void notifyPrivateEvent(String key, int eventCode, Bundle bundle) {
        if (group != null) {
            group.dispatchPrivateEvent(key, eventCode, bundle);
        }
    }

    protected void requestPause(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_PAUSE, bundle);
    }

    protected void requestResume(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_RESUME, bundle);
    }

    /** int_data: the position in ms */
    protected void requestSeek(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_SEEK, bundle);
    }

    protected void requestStop(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_STOP, bundle);
    }

    /** int_data: the position in ms to play from */
    protected void requestRetry(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_RETRY, bundle);
    }

    /** plays the source again from the start */
    protected void requestReplay(Bundle bundle) {
        request(PlayerEventHandler.REQUEST_REPLAY, bundle);
    }

    private void request(int code, Bundle bundle) {
        if (group != null) {
            group.request(code, bundle);
        }
    }

    void bind(CoverGroup group, String key) {
        this.group = group;
        this.key = key;
    }
}
