package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Usage events. Each event is only written to the system log (tag "Statistics"); nothing is
 * sent anywhere.
 */
public class StatisticsHelper {

    private static final String TAG = "Statistics";

    /**
     * An event with one value, e.g. ("ALL_Activity", "首页").
     */
    public static void trackEventType(String eventId, String value) {
        Log.i(TAG, eventId + ": " + value);
    }

    public static void trackEvent(String eventId, String value) {
        Log.i(TAG, eventId + ": " + value);
    }

    /**
     * An event with named values.
     */
    public static void trackEvent(String eventId, Map<String, ?> values) {
        Log.i(TAG, eventId + ": " + values);
    }
}
