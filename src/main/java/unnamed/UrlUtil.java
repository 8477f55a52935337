package unnamed;

import com.blankj.utilcode.util.RegexUtils;

/**
 * Tells web addresses from other text.
 */
public class UrlUtil {

    /**
     * True for a scheme followed by "://" and no blanks, as in "https://example.com/a?b=1".
     */
    public static boolean isUrl(String text) {
        return text != null && RegexUtils.isURL(text);
    }
}
