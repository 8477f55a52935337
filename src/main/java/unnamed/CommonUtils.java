package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.obdaren.ball.application.App;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's grab-bag of small view, status bar, number, date, size and colour helpers.
 */
public class CommonUtils {

    /**
     * Makes sure the utility library is bound to the application (it keeps track of the running
     * activities for the launcher and the app-status listener).
     */
    public static void init() {
        Utils.init(App.getInstance());
    }

    // ----------------------------------------------------------------------------- status bar

    /**
     * Colours the status bar.
     *
     * @param colorRes          colour resource of the bar, 0 for a transparent bar
     * @param fitsSystemWindows true keeps the content below the bar, false lets it draw under it
     * @param lightMode         true draws dark icons, for light bar colours
     * @param visible           false hides the status bar
     */
    public static void setStatusBar(Activity activity, int colorRes, boolean fitsSystemWindows, boolean lightMode, boolean visible) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags = fitsSystemWindows ? flags & ~layoutFlags : flags | layoutFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // ----------------------------------------------------------------------------- views

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the drawable at the start (left) of the text, sized widthDp x heightDp, paddingDp away
     * from the text. The other compound drawables are kept.
     */
    public static void setDrawable(TextView tv, int drawableRes, int widthDp, int heightDp, int paddingDp) {
        Drawable drawable = ContextCompat.getDrawable(tv.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dp2px(widthDp), DensityUtils.dp2px(heightDp));
        }
        Drawable[] drawables = tv.getCompoundDrawables();
        tv.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(paddingDp));
    }

    /**
     * The typeface style of section titles.
     */
    public static int getTitleStyle() {
        return Typeface.BOLD;
    }

    /**
     * True, with the message shown as a toast, when the field holds nothing but blanks.
     */
    public static boolean checkEmpty(EditText editText, String message) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.requestFocus();
            ViewPopup.show(message);
            return true;
        }
        return false;
    }

    /**
     * Adds the view to the container, full width and as high as it needs.
     */
    public static void addView(ViewGroup container, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Lets the user pick a day and writes it into the view as yyyy-MM-dd. The picker starts on the
     * day the view shows, or on today.
     */
    public static void pickDate(Activity activity, TextView target) {
        Calendar calendar = Calendar.getInstance();
        long shown = parseTime(target.getText().toString().trim(), "yyyy-MM-dd");
        if (shown > 0) {
            calendar.setTimeInMillis(shown);
        }
        new DatePickerDialog(activity, (view, year, month, dayOfMonth) ->
                target.setText(String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(App.getInstance(), colorRes);
    }

    public static <T> T getActivity(WeakReference<T> reference) {
        return reference == null ? null : reference.get();
    }

    /**
     * The music stream's volume as a fraction of its maximum, from 0 to 1.
     */
    public static float getVolume() {
        AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max : 0f;
    }

    public static <T> void reverse(List<T> list) {
        Collections.reverse(list);
    }

    // ----------------------------------------------------------------------------- numbers

    /**
     * The number in the text, or 0 when the text is not a number.
     */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        return (float) parseDouble(text);
    }

    /**
     * The whole number in the text, or 0 when the text is not one.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ----------------------------------------------------------------------------- time

    /**
     * The time in the text read with the pattern, in milliseconds, or -1 when it does not match.
     */
    public static long parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * A time stored as its milliseconds in text, or 0 when the text is not a number.
     */
    public static long parseTime(String millisText) {
        try {
            return Long.parseLong(millisText.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDate(String pattern, long millis) {
        return TimeUtils.millis2String(millis, pattern);
    }

    /**
     * The time in the pattern; 0 (or less) stands for the current time.
     */
    public static String formatTime(String pattern, long millis) {
        return formatDate(pattern, millis > 0 ? millis : System.currentTimeMillis());
    }

    /**
     * A length of time given in seconds, as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", s / 60, s % 60);
    }

    // ----------------------------------------------------------------------------- sizes, text, colours

    /**
     * A byte count in the largest fitting unit, with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long bytes) {
        return ConvertUtils.byte2FitMemorySize(Math.max(0, bytes), 2);
    }

    /**
     * The text before the first separator, or the whole text when it has none.
     */
    public static String substringBefore(String text, String separator) {
        if (text == null || separator == null) {
            return text;
        }
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }

    /**
     * The colour as #AARRGGBB, which Color.parseColor reads back.
     */
    public static String colorToString(int color) {
        return String.format("#%08X", color);
    }
}
