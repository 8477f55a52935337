// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.receiver;

/**
 * The player's state as the covers read it.
 */
public interface PlaybackInfo {

    int STATE_END = -2;
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_INITIALIZED = 1;
    int STATE_PREPARED = 2;
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_PLAYBACK_COMPLETE = 6;

    int getState();

    /** true while the source is being opened */
    boolean isBuffering();

    /** in ms, 0 while unknown */
    int getDuration();

    /** in ms */
    int getCurrentPosition();
}
