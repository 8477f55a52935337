/*
 * Shows or hides a loading overlay from player state. Render start, seek complete, buffering end,
 * stop and one raw code hide it. Seek, buffering start, data source set and another raw code show
 * it, and errors hide it. The group value "loading_show" acts as a master switch: while it is
 * false, setLoadingVisible always hides the cover.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.GroupValueRegistry;
import com.kk.taurus.playerbase.receiver.PlaybackInfo;
import com.obdaren.ball.R;

public class LoadingCover extends BaseCover {

    /**
     * Starts true, so player events can show the cover until the group value turns it off.
     */
    private boolean loadingShown = true;

    private GroupValueRegistry.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new GroupValueRegistry.OnGroupValueUpdateListener() {
        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "loading_show":
                    // The new value is also applied at once, so true shows the cover immediately
                    // and false hides it.
                    loadingShown = (boolean) value;
                    setLoadingVisible(loadingShown);
                    break;
            }
        }

        @Override
        public String[] filterKeys() {
            return new String[]{"loading_show"};
        }
    };

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
        // On attach, the cover copies the player's buffering flag only when the player is in an
        // active state. Otherwise its visibility is left unchanged.
        PlaybackInfo info = getPlaybackInfo();
        if (info != null) {
            if (shouldShowLoading(info))
                setLoadingVisible(info.isBuffering());
        }
    }

    @Override
    public void onCoverInit() {
        super.onCoverInit();
        // The listener is registered at init, not at attach.
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    private boolean shouldShowLoading(PlaybackInfo info) {
        int status = info.getState();
        // Initialized, idle, error, end and stopped count as inactive states in which attach
        // leaves visibility alone.
        return status != PlaybackInfo.STATE_INITIALIZED
                && status != PlaybackInfo.STATE_IDLE
                && status != PlaybackInfo.STATE_ERROR
                && status != PlaybackInfo.STATE_END
                && status != PlaybackInfo.STATE_STOPPED
                ;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // The raw codes -99052 and -99050 are handled alongside the named events.
            case -99052:
            case PlayerEventObserver.PLAYER_EVENT_ON_RENDER_START:
            case PlayerEventObserver.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case PlayerEventObserver.PLAYER_EVENT_ON_BUFFERING_END:
            case PlayerEventObserver.PLAYER_EVENT_ON_STOP:
                setLoadingVisible(false);
                break;
            case -99050:
            case PlayerEventObserver.PLAYER_EVENT_ON_SEEK_TO:
            case PlayerEventObserver.PLAYER_EVENT_ON_BUFFERING_START:
            case PlayerEventObserver.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setLoadingVisible(true);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setLoadingVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * isShow takes effect only while loadingShown is true.
     */
    private void setLoadingVisible(boolean isShow) {
        if (loadingShown)
            setCoverVisibility(isShow ? View.VISIBLE : View.GONE);
        else setCoverVisibility(View.GONE);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_loading_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }
}
