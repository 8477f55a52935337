/*
 * Single-character writing pad that draws a centred square guide grid and, on top of it, the
 * strokes written with a finger. Each gesture becomes a smoothed path that is shown live; on lift
 * or cancel it is stamped onto an off-screen transparent layer, while every touched point grows a
 * bounding box of the ink. buildBitmap later copies either that box or the guide square out of the
 * layer into a square image, and reset clears both the layer and the box. A listener hears of each
 * gesture's start and end, the end with a wall-clock time.
 */
package com.obdaren.ball.pen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Writing pad for one character. It shows a square guide grid (border, middle cross and
 * diagonals) in its middle and records the strokes on a transparent layer, which buildBitmap turns into the
 * character image.
 */
public class GridPaintView extends View {

    /**
     * Told when a stroke starts and when it ends, with the end time in milliseconds.
     */
    public interface GetTimeListener {
        /**
         * Called once per gesture, on up or cancel, with System.currentTimeMillis at that moment.
         */
        void onDrawEnd(long time);

        /**
         * Called on each finger down, before the stroke is drawn.
         */
        void onDrawStart();
    }

    /**
     * Round caps and joins make the short curve segments meet without gaps; setPaintWidth sets the
     * width in dp.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Solid border of the guide square.
     */
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dashed middle cross and diagonals.
     */
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke in progress; it is reset once it has been stamped onto the layer.
     */
    private final Path currentPath = new Path();
    /**
     * Box around every touched point since the last reset; it ignores pen width, so buildBitmap
     * adds a margin.
     */
    private final RectF inkBounds = new RectF();

    /**
     * Transparent layer with the finished strokes; null before the first layout and after release.
     */
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    private GetTimeListener getTimeListener;
    /**
     * Cleared only when a stroke reaches the layer, so strokes made while no layer exists leave it
     * true.
     */
    private boolean empty = true;
    /**
     * Marks whether inkBounds holds a first point; without it the first union would stretch the
     * empty box to include its origin.
     */
    private boolean hasInk = false;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    private int paintWidth = 10;

    public GridPaintView(Context context) {
        this(context, null);
    }

    public GridPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setDither(true);
        setPaintWidth(paintWidth);

        // Grid line widths scale with density so they keep the same physical size across screens.
        float density = getResources().getDisplayMetrics().density;
        gridPaint.setColor(0xFFE57373);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0xFFEF9A9A);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        // Dashes of 6 dp with 4 dp gaps.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
    }

    public void setPaintColor(int color) {
        strokePaint.setColor(color);
    }

    /**
     * Pen width in dp.
     */
    public void setPaintWidth(int width) {
        // Widths below 1 become 1; for example 0 gives a 1 dp pen, which is 3 px at density 3.
        paintWidth = Math.max(1, width);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paintWidth,
                getResources().getDisplayMetrics()));
    }

    public void setGetTimeListener(GetTimeListener listener) {
        this.getTimeListener = listener;
    }

    /**
     * True when nothing was written since the last reset.
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * The written strokes on a transparent square of size x size pixels. With crop the strokes'
     * bounding square (plus a margin) fills the image; without it the guide square is scaled.
     */
    public Bitmap buildBitmap(boolean crop, int size) {
        // The output is at least 1x1, since createBitmap rejects zero sizes.
        int outSize = Math.max(1, size);
        Bitmap result = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
        if (strokeBitmap == null) {
            // Before the first layout a blank transparent image is returned.
            return result;
        }
        Rect src;
        if (crop && !empty) {
            // A margin of one pen width keeps the stroke edges, which reach past the touched
            // points, inside the crop.
            float margin = strokePaint.getStrokeWidth();
            // The longer side is used so the square crop keeps the aspect ratio; ink of 100x40 px
            // with a 30 px pen gives a 160 px square centred on the ink.
            float side = Math.max(inkBounds.width(), inkBounds.height()) + 2 * margin;
            float cx = inkBounds.centerX();
            float cy = inkBounds.centerY();
            src = new Rect(Math.round(cx - side / 2), Math.round(cy - side / 2),
                    Math.round(cx + side / 2), Math.round(cy + side / 2));
        } else {
            RectF square = getGuideSquare();
            src = new Rect(Math.round(square.left), Math.round(square.top), Math.round(square.right), Math.round(square.bottom));
        }
        Canvas canvas = new Canvas(result);
        // Filtering smooths the scaling from the source rectangle to the output size.
        canvas.drawBitmap(strokeBitmap, src, new Rect(0, 0, outSize, outSize), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Clears the pad for the next character.
     */
    public void reset() {
        if (strokeCanvas != null) {
            // CLEAR makes pixels fully transparent; a plain transparent fill would draw over the
            // old ink and leave it there.
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        currentPath.reset();
        inkBounds.setEmpty();
        hasInk = false;
        empty = true;
        invalidate();
    }

    /**
     * Frees the stroke layer; the pad is unusable afterwards until it is laid out again.
     */
    public void release() {
        if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
            strokeBitmap.recycle();
        }
        strokeBitmap = null;
        strokeCanvas = null;
        // The listener is dropped too, so no callbacks reach it after release.
        getTimeListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square pad: the height follows the width unless the layout fixes it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int w = getMeasuredWidth();
            // AT_MOST caps the height, so width 400 with at most 300 gives 400x300; an unspecified
            // height gives 400x400.
            int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(w, MeasureSpec.getSize(heightMeasureSpec)) : w;
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // A new layer of the new size receives the old ink at the same top-left position, so
        // strokes survive a resize, clipped if the view shrank.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        if (strokeBitmap != null) {
            newCanvas.drawBitmap(strokeBitmap, 0, 0, null);
            // The old layer is recycled right after copying, since only this view holds it.
            strokeBitmap.recycle();
        }
        strokeBitmap = newBitmap;
        strokeCanvas = newCanvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: grid at the bottom, finished ink over it, the live path on top.
        drawGrid(canvas);
        if (strokeBitmap != null) {
            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
        canvas.drawPath(currentPath, strokePaint);
    }

    /**
     * The centred square the guide grid is drawn in.
     */
    private RectF getGuideSquare() {
        // The side is the shorter dimension, centred along the longer one; 400x300 gives a 300 px
        // square from x 50 to x 350.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    private void drawGrid(Canvas canvas) {
        // Insetting by half the border width keeps the whole border line inside the square.
        float inset = gridPaint.getStrokeWidth() / 2;
        RectF square = getGuideSquare();
        float left = square.left + inset;
        float top = square.top + inset;
        float right = square.right - inset;
        float bottom = square.bottom - inset;
        canvas.drawRect(left, top, right, bottom, gridPaint);
        float cx = square.centerX();
        float cy = square.centerY();
        canvas.drawLine(cx, top, cx, bottom, guidePaint);
        canvas.drawLine(left, cy, right, cy, guidePaint);
        canvas.drawLine(left, top, right, bottom, guidePaint);
        canvas.drawLine(right, top, left, bottom, guidePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Each down starts a fresh path, so strokes are never joined.
                currentPath.reset();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                // Records the start point, so even a tap counts toward the ink box.
                addInk(x, y);
                if (getTimeListener != null) {
                    getTimeListener.onDrawStart();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched samples are replayed so fast strokes keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    extendPath(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                extendPath(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a lift: the partial stroke is kept.
            case MotionEvent.ACTION_CANCEL:
                // A last straight segment reaches the exact lift point, which the midpoint curves
                // stop short of.
                currentPath.lineTo(x, y);
                addInk(x, y);
                if (strokeCanvas != null) {
                    strokeCanvas.drawPath(currentPath, strokePaint);
                    // The pad counts as written only once ink is on the layer.
                    empty = false;
                }
                currentPath.reset();
                invalidate();
                if (getTimeListener != null) {
                    // Reported after the stroke is on the layer, so a buildBitmap call from the
                    // listener already includes it.
                    getTimeListener.onDrawEnd(System.currentTimeMillis());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void extendPath(float x, float y) {
        // Quadratic curves through the midpoints keep the stroke smooth.
        currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
        // Example: last point (0,0) and new point (10,20) curve to (5,10), and (10,20) becomes the
        // control point of the next segment.
        lastX = x;
        lastY = y;
        addInk(x, y);
    }

    private void addInk(float x, float y) {
        if (!hasInk) {
            inkBounds.set(x, y, x, y);
            hasInk = true;
        } else {
            // union only grows the box, so it covers every point since the last reset.
            inkBounds.union(x, y);
        }
    }
}
