// Stand-in for SmartRefreshLayout 1.1.x (not served): a header line that shows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header SmartRefreshLayout shows above its content while it is pulled or refreshing. It is a
 * centred text line telling the state.
 */
public class ClassicsHeader extends TextView {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_SUCCEEDED = 3;
    public static final int STATE_FAILED = 4;

    private int state = -1;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setState(STATE_PULL);
    }

    /**
     * Height of the header while the layout refreshes, in pixels.
     */
    public int getHeaderHeight() {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case STATE_RELEASE:
                setText("Release to refresh");
                break;
            case STATE_REFRESHING:
                setText("Refreshing...");
                break;
            case STATE_SUCCEEDED:
                setText("Refresh complete");
                break;
            case STATE_FAILED:
                setText("Refresh failed");
                break;
            default:
                setText("Pull down to refresh");
                break;
        }
    }
}
