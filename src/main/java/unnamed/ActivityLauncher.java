package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.obdaren.ball.application.App;

/**
 * Starts activities from anywhere: from the activity on top when there is one, otherwise from
 * the application, as a new task.
 */
public class ActivityLauncher {

    /**
     * The activity currently on top, or null when none is running.
     */
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static void startActivity(Class<?> activityClass) {
        startActivity(new Intent(context(), activityClass));
    }

    public static void startActivity(Intent intent) {
        Context context = context();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private static Context context() {
        Activity top = getTopActivity();
        return top != null ? top : App.getInstance();
    }
}
