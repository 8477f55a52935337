package unnamed;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaren.ball.R;

/**
 * Small setters for text views and layouts, and the score drawn as digit images.
 */
public class ViewUtils {

    private static final int[] DIGITS = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2,
            R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6,
            R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};

    /**
     * Shows the HTML text (font colours, bold, line breaks) in the text view.
     */
    public static void setHtml(View textView, String html) {
        ((TextView) textView).setText(Html.fromHtml(html == null ? "" : html));
    }

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    /**
     * Sets the view's margins in pixels.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /**
     * Replaces the layout's children with one image per character: the digits 0-9 and "+". Other
     * characters are skipped. The layout's description reads the whole text.
     */
    public static void setNumberDigits(String number, LinearLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            int res;
            if (c >= '0' && c <= '9') {
                res = DIGITS[c - '0'];
            } else if (c == '+') {
                res = R.drawable.num_plus;
            } else {
                continue;
            }
            ImageView digit = new ImageView(layout.getContext());
            digit.setImageResource(res);
            digit.setContentDescription(String.valueOf(c));
            layout.addView(digit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.setContentDescription(number);
    }
}
