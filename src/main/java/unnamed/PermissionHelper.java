package unnamed;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obdaren.ball.application.App;

/**
 * Checks, without asking, whether the app holds runtime permissions.
 */
public class PermissionHelper {

    /**
     * True when every one of the permissions is granted (and for none at all).
     */
    public static boolean hasPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(App.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
