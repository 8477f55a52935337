// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

/**
 * A cover that implements this gets the touch gestures made on the video view.
 */
public interface GestureListener {

    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onLongPress(MotionEvent event);

    /** e1 is the event that started the gesture */
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /** the finger was lifted (or the gesture cancelled) */
    void onEndGesture();
}
