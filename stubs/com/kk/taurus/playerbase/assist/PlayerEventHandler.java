// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.widget.BaseVideoView;

/**
 * Carries out what the covers ask of the video view. Every cover request and every event a cover
 * sends to the group comes to onPlayerEvent; this class acts on the requests, and a screen
 * overrides it for its own event codes.
 */
public class PlayerEventHandler {

    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    /** int_data: position in ms */
    public static final int REQUEST_SEEK = -66005;
    public static final int REQUEST_STOP = -66007;
    /** int_data: position in ms; goes through onReceiverEvent */
    public static final int REQUEST_RETRY = -66011;
    public static final int REQUEST_REPLAY = -66013;

    public void onPlayerEvent(BaseVideoView requester, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case REQUEST_PAUSE:
                requester.pause();
                break;
            case REQUEST_RESUME:
                requester.resume();
                break;
            case REQUEST_SEEK:
                requester.seekTo(intData(bundle));
                break;
            case REQUEST_STOP:
                requester.stop();
                break;
            case REQUEST_RETRY:
                onReceiverEvent(requester, bundle);
                break;
            case REQUEST_REPLAY:
                requester.rePlay(0);
                break;
            default:
                break;
        }
    }

    /**
     * A cover asked to retry: plays the current source again from the position in int_data.
     */
    public void onReceiverEvent(BaseVideoView requester, Bundle bundle) {
        requester.rePlay(intData(bundle));
    }

    private static int intData(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(BundleFactory.INT_DATA, 0);
    }
}
