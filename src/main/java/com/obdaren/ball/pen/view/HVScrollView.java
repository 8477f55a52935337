/*
 * Touch handling is split between onInterceptTouchEvent and onTouchEvent. The first watches
 * gestures aimed at the children and takes the stream once movement passes the touch slop. The
 * second turns moves into scrollBy and a fast release into an OverScroller fling. Both share the
 * down and last coordinates, the dragging flag and one VelocityTracker that is obtained lazily and
 * recycled when a gesture ends. computeScroll advances the fling each frame. Every scroll goes
 * through the clamped scrollTo, whose limits come from the children's right and bottom edges plus
 * padding, minus this view's size.
 */
package com.obdaren.ball.pen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll container that scrolls its content both horizontally and vertically. Children are
 * measured at their own size in both directions; drags and flings move the content, taps reach
 * the children, and a child asking for a rectangle (such as an EditText caret) is scrolled into
 * view.
 */
public class HVScrollView extends FrameLayout {

    /**
     * Runs flings; a new touch down and requestChildRectangleOnScreen both stop it.
     */
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Null between gestures; created on the first tracked event and released on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * True once the current gesture scrolls the content; cleared on up and cancel.
     */
    private boolean dragging;

    public HVScrollView(Context context) {
        this(context, null);
    }

    public HVScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // UNSPECIFIED on both axes lets each child pick its own size whatever this view's bounds
        // or the child's layout params, so content can be larger than the viewport.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // FrameLayout's own measuring goes through this method, so it gets the same unspecified
        // specs; margins and the used widths and heights are ignored.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Example: widest child right edge 1200, right padding 20 and view width 800 give 420; content
     * narrower than the view gives 0.
     */
    private int getMaxScrollX() {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            contentWidth = Math.max(contentWidth, child.getRight());
        }
        return Math.max(0, contentWidth + getPaddingRight() - getWidth());
    }

    private int getMaxScrollY() {
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            contentHeight = Math.max(contentHeight, child.getBottom());
        }
        return Math.max(0, contentHeight + getPaddingBottom() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps both axes into 0..max. View.scrollBy calls scrollTo, so drags, flings and caret
        // scrolling all stay inside the content. With a maximum of 420, x = -30 becomes 0 and x =
        // 500 becomes 420.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the scroll position inside the content after it shrinks.
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                // A touch that lands during a fling is treated as a drag at once: the fling stops
                // and the gesture is taken from the first event instead of reaching a child.
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                }
                // The down event goes into the tracker here, so a gesture taken over later still
                // has its full velocity history.
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    dragging = true;
                    // Resetting last to the point where the slop was crossed stops the first
                    // scrollBy in onTouchEvent from jumping by the slop distance.
                    lastX = ev.getX();
                    lastY = ev.getY();
                    if (getParent() != null) {
                        // Keeps ancestors, such as an enclosing scroll container, from taking the
                        // gesture while this view scrolls.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children; while it stays false,
        // taps pass through to them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Claiming the down when no child took it makes the rest of the gesture arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // Scrolls by the finger movement since the last event, reversed. For example,
                    // lastX 300 and x 280 give scrollBy(20), so the content follows the finger to
                    // the left.
                    scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    // Velocity is in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int vx = (int) velocityTracker.getXVelocity();
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                        // A fling starts when either axis passes the minimum. The velocity is
                        // negated because content moves against the finger, and the fling is
                        // bounded to the same range as scrollTo.
                        scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // Returns false once the fling is over. Until then each frame applies the position through
        // the clamped scrollTo and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // rectangle is in the child's coordinates; move it into this view's content coordinates.
        int left = child.getLeft() - child.getScrollX() + rectangle.left;
        int top = child.getTop() - child.getScrollY() + rectangle.top;
        int right = left + rectangle.width();
        int bottom = top + rectangle.height();
        // Visible area in content coordinates: the scroll offset plus padding on each side.
        int visibleLeft = getScrollX() + getPaddingLeft();
        int visibleTop = getScrollY() + getPaddingTop();
        int visibleRight = getScrollX() + getWidth() - getPaddingRight();
        int visibleBottom = getScrollY() + getHeight() - getPaddingBottom();
        int dx = 0;
        int dy = 0;
        // Shifts right to show the rectangle's right edge. If that would hide its left edge, the
        // left edge wins instead. Example: visible 0..400 and rectangle 350..450 give dx = 50; a
        // rectangle 0..500 gives dx = 0.
        if (right > visibleRight) {
            dx = right - visibleRight;
        }
        if (left - dx < visibleLeft) {
            dx = left - visibleLeft;
        }
        // Same rule vertically, with the top edge winning when the rectangle is taller than the
        // visible area.
        if (bottom > visibleBottom) {
            dy = bottom - visibleBottom;
        }
        if (top - dy < visibleTop) {
            dy = top - visibleTop;
        }
        // The rectangle is already fully visible, so nothing scrolls.
        if (dx == 0 && dy == 0) {
            return false;
        }
        // Stops any fling so it cannot carry the view away from the caret. The jump happens at
        // once whatever the immediate flag says, and it is clamped by scrollTo.
        scroller.abortAnimation();
        scrollBy(dx, dy);
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Returns the tracker to the system and clears the field so the next gesture obtains a fresh
     * one.
     */
    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
