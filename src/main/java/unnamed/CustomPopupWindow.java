package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup window showing one layout. The builder inflates the layout and hands the popup, a
 * ViewHolder over the layout and the builder's data to a handler, which fills the views and sets
 * listeners. By default a tap outside or Back closes the popup and the screen behind it is
 * dimmed while it shows.
 */
public class CustomPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    /**
     * Fills the popup's views once, when the popup is built.
     */
    public interface PopViewHandler {
        void onBind(CustomPopupWindow popWindow, ViewHolder holder, Object data);
    }

    private final Context context;
    private final boolean useBackground;

    private CustomPopupWindow(Builder builder) {
        super(View.inflate(builder.context, builder.layoutId, null), builder.width, builder.height);
        this.context = builder.context;
        this.useBackground = builder.useBackground;
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // A popup that cannot be closed by touch stays until the code dismisses it.
        setFocusable(builder.touchable);
        setOutsideTouchable(builder.touchable);
        if (builder.useBackground) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ViewHolder holder = ViewHolder.getHolder(null, getContentView());
        if (builder.handler != null) {
            builder.handler.onBind(this, holder, builder.data);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the popup centred over the anchor's window.
     */
    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Closes the popup when it shows, otherwise shows it at the given place.
     */
    public void togglePopup(View anchor, int gravity, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(anchor, gravity, x, y);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        if (useBackground) {
            setHostAlpha(DIM_ALPHA);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (useBackground) {
            setHostAlpha(1f);
        }
    }

    private void setHostAlpha(float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private final PopViewHandler handler;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int animationStyle;
        private boolean touchable = true;
        private boolean useBackground = true;
        private Object data;

        public Builder(Context context, int layoutId, PopViewHandler handler) {
            this.context = context;
            this.layoutId = layoutId;
            this.handler = handler;
        }

        /**
         * Width and height in px, or MATCH_PARENT (-1) / WRAP_CONTENT (-2).
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        /**
         * Whether a tap outside the popup or Back closes it.
         */
        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        /**
         * Whether the screen behind the popup is dimmed while it shows.
         */
        public Builder setUseBackground(boolean useBackground) {
            this.useBackground = useBackground;
            return this;
        }

        /**
         * Object handed to the view handler as its third argument.
         */
        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public CustomPopupWindow create() {
            return new CustomPopupWindow(this);
        }
    }
}
