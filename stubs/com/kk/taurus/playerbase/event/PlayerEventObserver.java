// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Receives the player's events. Arguments are in the bundle under the BundleFactory keys.
 */
public interface PlayerEventObserver {

    /** a data source was set (SERIALIZABLE_DATA: the PlayDataSource) */
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    /** playback started */
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    /** the player was released */
    int PLAYER_EVENT_ON_DESTROY = -99009;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    /** a seek was asked for (INT_DATA: the position) */
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    /** the first frame or sound is out */
    int PLAYER_EVENT_ON_RENDER_START = -99015;
    /** the end of the file was reached */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /** INT_ARG1: video width, INT_ARG2: video height; both 0 for sound only */
    int PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE = -99017;
    int PLAYER_EVENT_ON_PREPARED = -99018;
    /** once a second while playing: INT_ARG1 position, INT_ARG2 duration, INT_ARG3 buffer % */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    /** the file could not be opened or played (STRING_DATA: what went wrong) */
    int ERROR_EVENT_COMMON = -88011;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
