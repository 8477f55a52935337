/*
 * A row opens by scrolling itself: getScrollX runs from 0 (closed) to the summed widths of the
 * menu children (open). The menu children are laid out past the right edge, so scrolling pulls
 * them into view. OnSwipeItemTouchListener, attached to a RecyclerView, finds the touched row on
 * each down and moves it with setOffset during a horizontal drag. When the gesture ends it opens
 * or closes the row based on fling speed or on whether more than half the menu shows. Opening and
 * closing animate through an OverScroller stepped in computeScroll. The listener remembers the
 * open row in openItem between gestures.
 */
package com.obdaren.ball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row with a hidden menu. The first child is the row content and fills the width; the other
 * children are menu items laid out to its right. Swiping the row left (see
 * OnSwipeItemTouchListener) reveals the menu.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animates open and close; closeImmediately and each new smoothScrollTo abort it first.
     */
    private final OverScroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever the mode; height comes from the content child, and is 0
        // with no children.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            LayoutParams lp = main.getLayoutParams();
            // The content child's height follows its own layout params against the parent spec,
            // with no padding taken off.
            int mainHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), mainHeightSpec);
            height = main.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A menu item with a fixed width gets exactly that. MATCH_PARENT and WRAP_CONTENT are
            // negative, so those items pick their own width. Every menu item gets exactly the
            // row's height.
            int widthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child spans the whole row and each menu child follows the previous one.
            // With a 1080 row and menus of 200 and 150, the menus sit at 1080..1280 and
            // 1280..1430.
            int childWidth = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(left, 0, left + childWidth, height);
            left += childWidth;
        }
        // Clamps the scroll after layout, so a menu that shrank does not leave the row scrolled
        // past its end.
        scrollTo(Math.min(getScrollX(), getMenuWidth()), 0);
    }

    /**
     * Total width of the menu items.
     */
    public int getMenuWidth() {
        // Sums measured widths, so the result is only meaningful after a measure pass; a row with
        // only the content child gives 0.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        // Any partial reveal counts as open, including mid-drag and mid-animation.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /**
     * Closes without animation, for a row that is about to be rebound.
     */
    public void closeImmediately() {
        // The animation is aborted first; otherwise its next frame would scroll the row open
        // again.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void setOffset(int offset) {
        // Clamps to 0..menu width, so dragging a closed row to the right leaves it in place.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        // Animates from the current offset over 200 ms; the distance is negative when closing.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Lets a RecyclerView's SwipeItemLayout rows be swiped open and closed. Only one row is open
     * at a time; a touch elsewhere, or on the open row's content, closes it instead of reaching
     * the rows.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private final int minFlingVelocity;
        private VelocityTracker velocityTracker;
        /**
         * Row under the current gesture's down point, or null when that child is not a
         * SwipeItemLayout or there is none.
         */
        private SwipeItemLayout touchedItem;
        /**
         * Row left open by an earlier gesture; this is the only state kept between gestures.
         */
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        /**
         * Row offset at the down point, so a drag continues from there. For example, an open row
         * at 350 dragged 100 to the right goes to 250.
         */
        private int downScrollX;
        private boolean dragging;
        /**
         * True when the gesture is taken even without a horizontal drag, so the rows never see it.
         */
        private boolean swallowing;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallowing = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downScrollX = touchedItem != null ? touchedItem.getScrollX() : 0;
                    if (openItem != null) {
                        // The menu region starts at the row's right edge minus its scroll. With
                        // right 1080 and scrollX 350, a touch at x >= 730 is on the menu.
                        boolean onOpenMenu = openItem == touchedItem
                                && e.getX() >= touchedItem.getRight() - touchedItem.getScrollX();
                        // On another row or empty space, the open row closes and the whole gesture
                        // is swallowed. On the open row's content, the gesture is swallowed so it
                        // can swipe or close the row. On the open row's menu, the touch passes
                        // through.
                        if (!onOpenMenu && openItem != touchedItem) {
                            // A touch on another row only closes the open one.
                            openItem.close();
                            openItem = null;
                            swallowing = true;
                        } else if (!onOpenMenu) {
                            // The open row's content is touched: swipe it, or close it on a tap.
                            swallowing = true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (touchedItem != null && !dragging) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // A drag needs more than the slop horizontally and more horizontal than
                        // vertical movement, so vertical gestures still scroll the list.
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                            dragging = true;
                            if (rv.getParent() != null) {
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that reached the open row's menu: posting closeImmediately lets the
                    // menu item's click run before the row snaps shut.
                    if (!dragging && openItem != null && openItem == touchedItem && !swallowing) {
                        // A tap on the open row's menu: let the click happen, then close the row.
                        final SwipeItemLayout item = openItem;
                        openItem = null;
                        rv.post(item::closeImmediately);
                    }
                    finishGesture(rv, e);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    finishGesture(rv, e);
                    break;
                default:
                    break;
            }
            // Returning true sends the rest of the gesture to onTouchEvent instead of the rows.
            return dragging || swallowing;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            trackVelocity(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The drag test is repeated here because a swallowed gesture's moves arrive in
                    // this method, not in the intercept.
                    if (touchedItem != null && !dragging) {
                        float dx = e.getX() - downX;
                        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                            dragging = true;
                        }
                    }
                    if (dragging && touchedItem != null) {
                        // A leftward finger movement raises the offset. For example, downScrollX 0
                        // and dx -120 give setOffset(120).
                        touchedItem.setOffset(downScrollX - (int) (e.getX() - downX));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishGesture(rv, e);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void finishGesture(RecyclerView rv, MotionEvent e) {
            // The gesture settles a row only if it was dragged, or if the open row's content was
            // touched. A tap on that content leaves open false and closes the row.
            if (touchedItem != null && (dragging || (swallowing && touchedItem == openItem))) {
                boolean open = false;
                // Only an ACTION_UP after a drag can open a row; a cancel always closes it.
                if (dragging && e.getActionMasked() == MotionEvent.ACTION_UP && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    // A fast leftward fling opens and a fast rightward one closes. Otherwise the
                    // half rule applies: with a 350 menu, a release at 200 (above 175) opens.
                    if (vx < -minFlingVelocity) {
                        open = true;
                    } else if (vx <= minFlingVelocity) {
                        open = touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2;
                    }
                }
                if (open) {
                    // Closes a different open row first, so only one row stays open.
                    if (openItem != null && openItem != touchedItem) {
                        openItem.close();
                    }
                    touchedItem.open();
                    openItem = touchedItem;
                } else {
                    touchedItem.close();
                    if (openItem == touchedItem) {
                        openItem = null;
                    }
                }
            }
            // Resets the per-gesture state; openItem is kept for the next gesture.
            dragging = false;
            swallowing = false;
            touchedItem = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        /**
         * Obtains a tracker on the first event of a gesture; finishGesture releases it.
         */
        private void trackVelocity(MotionEvent e) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(e);
        }
    }
}
