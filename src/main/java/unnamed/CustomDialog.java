package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdaren.ball.R;

/**
 * Dialog showing one layout. The builder inflates the layout and hands the dialog and a ViewHolder
 * over the layout to a handler, which fills the views and sets listeners.
 * With the bottom-in/out animation the dialog is a full-width sheet at the bottom of the screen;
 * otherwise it is centred.
 */
public class CustomDialog extends Dialog {

    /**
     * Fills the dialog's views once, when the dialog is built.
     */
    public interface ViewHandler {
        void onBind(CustomDialog dialog, ViewHolder holder, Object data);
    }

    /**
     * Called on Back while the dialog shows, instead of closing it.
     */
    public interface OnExitListener {
        void onExit(CustomDialog dialog);
    }

    private final int animationStyle;
    private Object tag;
    private OnExitListener exitListener;

    private CustomDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.animationStyle = builder.animationStyle;
        View contentView = View.inflate(builder.context, builder.layoutId, null);
        setContentView(contentView);
        setCancelable(builder.cancelable);
        if (builder.canceledOnTouchOutside != null) {
            setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
        ViewHolder holder = ViewHolder.getHolder(null, contentView);
        if (builder.handler != null) {
            // This dialog carries no data for its handler.
            builder.handler.onBind(this, holder, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        if (animationStyle == R.style.AnimationBottomInOut) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            window.setGravity(Gravity.CENTER);
            window.setLayout((int) (metrics.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Keeps the time (ms) the dialog is being shown at; the exit listener reads it from getTag().
     */
    public CustomDialog setTimestamp(long time) {
        this.tag = time;
        return this;
    }

    public CustomDialog setOnExitListener(OnExitListener listener) {
        this.exitListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        if (exitListener != null) {
            exitListener.onExit(this);
        } else {
            super.onBackPressed();
        }
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private final ViewHandler handler;
        private boolean cancelable = true;
        private Boolean canceledOnTouchOutside;
        private int animationStyle;

        public Builder(Context context, int layoutId, ViewHandler handler) {
            this.context = context;
            this.layoutId = layoutId;
            this.handler = handler;
        }

        /**
         * Whether Back and a touch outside close the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Window animation style; R.style.AnimationBottomInOut also docks the dialog at the bottom.
         */
        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public CustomDialog create() {
            return new CustomDialog(this);
        }
    }
}
