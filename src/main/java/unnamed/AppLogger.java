package unnamed;

import android.util.Log;

/**
 * Debug logging to the system log.
 */
public class AppLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
