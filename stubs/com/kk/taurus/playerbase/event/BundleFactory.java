// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Bundles for event arguments, and the keys the player puts in them.
 */
public final class BundleFactory {

    /** int argument: position in ms, video width, ... */
    public static final String INT_ARG1 = "int_arg1";
    /** int argument: duration in ms, video height, ... */
    public static final String INT_ARG2 = "int_arg2";
    /** int argument: buffer percentage */
    public static final String INT_ARG3 = "int_arg3";
    /** int value of a request: the position to seek to or to retry at */
    public static final String INT_DATA = "int_data";
    /** text of an error */
    public static final String STRING_DATA = "string_data";
    /** the PlayDataSource that was set */
    public static final String SERIALIZABLE_DATA = "serializable_data";

    private BundleFactory() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}
