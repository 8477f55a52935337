package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler with a callback, sending message codes now or after a delay. The inner
 * Handler is public for Message.obtain, under each name its users know it by. Removing with a
 * null token drops every pending message and callback.
 */
public class DelayedMessenger implements MessageHandler {

    public final Handler handler;
    public final Handler innerHandler;
    public final Handler target;
    public final Handler mTarget;

    public DelayedMessenger(Handler.Callback callback) {
        handler = new Handler(Looper.getMainLooper(), callback);
        innerHandler = handler;
        target = handler;
        mTarget = handler;
    }

    // ----------------------------------------------------------------------------- sending

    public boolean send(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean send(Message message) {
        return handler.sendMessage(message);
    }

    public boolean sendDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }

    public boolean sendMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    public boolean sendMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Sends the message code after the delay (a message, not a Runnable).
     */
    public boolean postDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    // ----------------------------------------------------------------------------- removing

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void cancel(int what) {
        handler.removeMessages(what);
    }

    /**
     * Drops the pending messages and callbacks whose obj is token; null drops all of them.
     */
    public void cancel(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public void removeAll(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public void removeCallbacks(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
