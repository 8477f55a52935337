package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread Handler with a callback, sending message codes now or after a delay. The inner
 * Handler is public for Message.obtain. Removing with a null token drops every pending message
 * and callback.
 */
public class DelayedMessenger implements MessageHandler {

    public final Handler handler;

    public DelayedMessenger(Handler.Callback callback) {
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    // ----------------------------------------------------------------------------- sending

    public boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessageDelayed(Message message, long delayMillis) {
        return handler.sendMessageDelayed(message, delayMillis);
    }

    // ----------------------------------------------------------------------------- removing

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Drops the pending messages and callbacks whose obj is token; null drops all of them.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
