/*
 * Reads typed values out of parsed JSON held as plain maps and lists, such as Gson's
 * LinkedTreeMap, without throwing on missing data. getString is the base for the other scalar
 * readers: getDouble parses its text, getInt and getLong narrow that double, and getBoolean
 * compares it with "true". Scalar readers fall back to "", 0 or false. getMap, getList and toList
 * return a new empty LinkedTreeMap or ArrayList instead of null, so lookups can be chained;
 * getValue alone returns null.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public class JsonUtils {

    /**
     * Only AbstractMap inputs are read; any other object, a null object or an empty key gives "".
     * A non-null value becomes text through String.valueOf, so a Double 3.0 turns into "3.0".
     */
    public static String getString(Object object, String key) {
        String result = "";
        if (null != object && !TextUtils.isEmpty(key)) {
            Object value = null;
            if (object instanceof AbstractMap) {
                value = ((AbstractMap<String, Object>) object).get(key);
            }
            if (null != value) {
                result = String.valueOf(value);
            }
        }
        return result;
    }

    /**
     * The raw value under key, or null when object is not a map or has no such key.
     */
    public static Object getValue(Object object, String key) {
        if (object instanceof Map && !TextUtils.isEmpty(key)) {
            return ((Map<?, ?>) object).get(key);
        }
        return null;
    }

    public static double getDouble(Object object, String key) {
        double result = 0;
        if (null != object && !TextUtils.isEmpty(key) && object instanceof AbstractMap) {
            try {
                String value = getString(object, key);
                if (!TextUtils.isEmpty(value)) {
                    // Parsing the text lets numbers stored as JSON strings work too; text that
                    // does not parse is logged and leaves the result at 0.
                    result = Double.parseDouble(value);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getInt(Object object, String key) {
        // The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2, and values past the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) getDouble(object, key);
    }

    public static long getLong(Object object, String key) {
        return (long) getDouble(object, key);
    }

    public static boolean getBoolean(Object object, String key) {
        // Only text that is exactly "true" counts, so "TRUE", "1" or a missing key all give false.
        return "true".equals(getString(object, key));
    }

    public static <T> T getMap(Object object, String key) {
        if (null != object && !TextUtils.isEmpty(key)) {
            Object value = null;
            if (object instanceof AbstractMap) {
                value = ((AbstractMap<String, Object>) object).get(key);
            }
            // The cast to T is unchecked, so a value of the wrong type fails only where the caller
            // uses it.
            return null == value ? (T) (new LinkedTreeMap<>()) : (T) value;
        }
        return (T) (new LinkedTreeMap<>());
    }

    public static <T> T getList(Object object, String key) {
        if (null != object && !TextUtils.isEmpty(key)) {
            Object value = null;
            if (object instanceof AbstractMap) {
                value = ((AbstractMap<String, Object>) object).get(key);
            }
            return null == value ? (T) (new ArrayList<>()) : (T) value;
        }
        return (T) (new ArrayList<>());
    }

    public static <T> T toList(Object object) {
        // Only an ArrayList passes through; other List types and null give a new empty list.
        if (object instanceof ArrayList) {
            return (T) object;
        } else {
            return (T) (new ArrayList<>());
        }
    }

}
