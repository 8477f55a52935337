package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obdaren.ball.application.App;

/**
 * Values of the application's meta-data in the manifest.
 */
public class MetaDataUtils {

    /**
     * The meta-data value under the key as text, or "" when there is none.
     */
    public static String getString(String key) {
        try {
            App app = App.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
