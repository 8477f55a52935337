package unnamed;

import com.blankj.utilcode.util.BarUtils;

/**
 * Screen sizes in pixels, read from the app's display metrics.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    /**
     * The density in dots per inch (for example 440), as the screen info shows it with "Dpi".
     */
    public static int getScreenDensity() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenDensityDpi();
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }
}
