package unnamed;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.Map;

/**
 * Empty checks over any value: null, "" (a CharSequence of length 0), an empty collection, map
 * or array all count as empty. Any other object counts as present.
 */
public class EmptyChecker {

    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !ObjectUtils.isEmpty(obj);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return !isMapEmpty(map);
    }

    /**
     * The value itself, or the fallback when the value is empty.
     */
    public static <T> T orDefault(T value, T defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }
}
