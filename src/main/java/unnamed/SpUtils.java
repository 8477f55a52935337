/*
 * Reads and writes single values in the app's "sp_info" preferences file, choosing the typed
 * accessor from the runtime class of the value or the default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdaren.ball.application.App;

public class SpUtils {

    /**
     * Writes synchronously with commit and returns its result. Any other type, including null or a
     * Double, is not stored and returns false.
     */
    public static boolean put(String key, Object value) {
        SharedPreferences spf = App.getInstance().getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        if (value instanceof Integer) {
            return spf.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            return spf.edit().putLong(key, (Long) value).commit();
        } else if (value instanceof Float) {
            return spf.edit().putFloat(key, (Float) value).commit();
        } else if (value instanceof Boolean) {
            return spf.edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof String) {
            return spf.edit().putString(key, (String) value).commit();
        }
        return false;
    }

    /**
     * The default's class picks the reader, and the default comes back when the key is missing. A
     * null or unsupported default is returned without reading. A stored value of a different type
     * than the default makes SharedPreferences throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences spf = App.getInstance().getSharedPreferences("sp_info", Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(spf.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return cast(spf.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return cast(spf.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return cast(spf.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof String) {
            return cast(spf.getString(key, (String) defaultValue));
        }
        return defaultValue;
    }

    /**
     * Unchecked cast used by get; it holds only when the caller's T matches the class of the
     * default.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object obj) {
        return (T) obj;
    }
}
