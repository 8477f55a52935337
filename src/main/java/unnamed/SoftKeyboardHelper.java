package unnamed;

import android.app.Activity;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Shows the soft keyboard and reports when it opens or closes.
 */
public class SoftKeyboardHelper {

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public static void showSoftInput(EditText editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Tells the listener the keyboard's height in pixels each time it changes; 0 means closed.
     */
    public static void setOnKeyboardChangedListener(Activity activity, KeyboardUtils.OnSoftInputChangedListener listener) {
        KeyboardUtils.registerSoftInputChangedListener(activity, listener);
    }
}
