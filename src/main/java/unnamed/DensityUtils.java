package unnamed;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Converts dp and sp sizes to pixels (and pixels back to dp) with the app's display metrics. The
 * short and long names are the ones the screens use for the same conversion.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int dp(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int sp2px(float sp) {
        return SizeUtils.sp2px(sp);
    }

    public static int sp(float sp) {
        return SizeUtils.sp2px(sp);
    }

    public static int spToPx(int sp) {
        return SizeUtils.sp2px(sp);
    }

    /**
     * A font size in sp, as pixels.
     */
    public static int sizeToPx(int size) {
        return SizeUtils.sp2px(size);
    }

    public static int pxToDp(float px) {
        return SizeUtils.px2dp(px);
    }
}
