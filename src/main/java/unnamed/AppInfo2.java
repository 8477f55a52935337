package unnamed;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * This app's version, other apps' install, uninstall, launch and settings screens, and the
 * listener told when the app goes to the background or comes back.
 */
public class AppInfo2 {

    public static int getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    /**
     * Opens the system installer for the APK file at the path.
     */
    public static void install(String apkPath) {
        AppUtils.installApp(apkPath);
    }

    public static void uninstall(String packageName) {
        AppUtils.uninstallApp(packageName);
    }

    /**
     * Starts the app's launcher activity.
     */
    public static void open(String packageName) {
        AppUtils.launchApp(packageName);
    }

    /**
     * Opens the system settings page of the app.
     */
    public static void showDetail(String packageName) {
        AppUtils.launchAppDetailsSettings(packageName);
    }

    public static void registerAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        AppUtils.registerAppStatusChangedListener(listener);
    }

    public static void unregisterAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        AppUtils.unregisterAppStatusChangedListener(listener);
    }
}
