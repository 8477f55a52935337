package unnamed;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Converts dp and sp sizes to pixels (and pixels back to dp) with the app's display metrics.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return SizeUtils.sp2px(sp);
    }

    public static int px2dp(float px) {
        return SizeUtils.px2dp(px);
    }
}
