// Stand-in for SmartRefreshLayout 1.1.x (not served): pull down or autoRefresh() starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view. Pulling the content down while it is scrolled to its top moves it down
 * and shows the header above it; released past the trigger distance, or asked by autoRefresh(), the
 * layout starts a refresh and calls the OnRefreshListener. The refresh lasts until finishRefresh().
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;

    private ClassicsHeader header;
    private OnRefreshListener refreshListener;
    private boolean refreshing;

    private float downY;
    private boolean dragging;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header declared in the layout file is used like one given to setRefreshHeader.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                ClassicsHeader declared = (ClassicsHeader) getChildAt(i);
                removeViewAt(i);
                setRefreshHeader(declared);
                break;
            }
        }
    }

    public SmartRefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, header.getHeaderHeight(), Gravity.TOP));
        moveTo(offset);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Loading more at the bottom is not part of this stand-in: the layout always behaves as with
     * false, the only value the app passes.
     */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /**
     * Starts a refresh as if the content had been pulled: the header shows at once and the listener
     * is called from the main looper. Returns false while a refresh is already running.
     */
    @Override
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            if (header != null) {
                header.setState(success ? ClassicsHeader.STATE_SUCCEEDED : ClassicsHeader.STATE_FAILED);
            }
            moveTo(0);
        }
        return this;
    }

    private void startRefresh(boolean now) {
        refreshing = true;
        if (header != null) {
            header.setState(ClassicsHeader.STATE_REFRESHING);
        }
        moveTo(header != null ? header.getHeaderHeight() : triggerDistance);
        if (now) {
            notifyRefresh();
        } else {
            handler.post(this::notifyRefresh);
        }
    }

    private void notifyRefresh() {
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    private void moveTo(float newOffset) {
        offset = Math.max(0, newOffset);
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - header.getHeaderHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = ev.getY() - downY;
                if (!dragging && pulled > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                }
                if (dragging) {
                    // The content follows the finger at half its speed.
                    moveTo((pulled - touchSlop) / 2);
                    if (header != null) {
                        header.setState(offset >= triggerDistance ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                        startRefresh(true);
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
