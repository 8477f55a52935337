/*
 * Keeps a drawing board as an ordered list of finished strokes plus a redo stack, and paints them
 * onto an off-screen bitmap that onDraw copies to the screen before it draws the stroke still
 * under the finger. A touch down creates a brush for the current draw type, moves extend it, and
 * the up turns it into a stored Stroke that is appended, painted once onto the bitmap and empties
 * the redo stack. Undo, redo, clear and restore change the lists and then repaint the whole bitmap
 * from scratch. The static BrushState holds the polyline end point between strokes, so it is moved
 * or reset whenever the draw type or the last stroke changes.
 */
package com.obdaren.ball.painter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseBrush;
import unnamed.BaseShape;
import unnamed.BrushState;
import unnamed.EraserBrush;
import unnamed.LineBrush;
import unnamed.OvalBrush;
import unnamed.PathBrush;
import unnamed.Stroke;

/**
 * Drawing board. Finished strokes are kept in order (for undo, redo and saving) and painted onto a
 * bitmap filled with EraserBrush.bgColor; the stroke being drawn is painted on top of it.
 */
public class BoardView extends View {

    /**
     * Each Stroke.type stores one of these values, and drawStoredStroke uses it to choose how the
     * stroke is repainted.
     */
    public static final int TYPE_CURVE = 123;
    public static final int TYPE_RECTANGLE = 124;
    public static final int TYPE_OVAL = 125;
    public static final int TYPE_LINE = 126;
    public static final int TYPE_ERASER = 127;
    public static final int TYPE_MULTI_LINE = 128;

    /**
     * Starts as a freehand curve; createBrush also falls back to a curve for any unknown value.
     */
    private int drawType = TYPE_CURVE;
    /**
     * Finished strokes, oldest first; the bitmap shows them painted in this order over the
     * background colour.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Redo stack: unDo pushes onto its end, reDo pops from its end, and every newly finished
     * stroke empties it.
     */
    private final List<Stroke> undoneStrokes = new ArrayList<>();

    /**
     * Built only once the view has a positive size and dropped on each size change; while it is
     * null, onDraw shows only the background colour.
     */
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    /**
     * The stroke in progress, set between a down and an up or cancel; it is drawn on the screen
     * canvas, not into the bitmap.
     */
    private BaseBrush currentBrush;
    /**
     * Run after every change to the stroke lists: finish, undo, redo, clear and restore.
     */
    private Runnable onPathChange;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPathChange(Runnable onPathChange) {
        this.onPathChange = onPathChange;
    }

    /**
     * Draw types: 123 curve, 124 rectangle, 125 oval, 126 line, 127 eraser, 128 multi-line.
     */
    public void setDrawType(int drawType) {
        // Changing type drops any remembered polyline end point, so a multi-line chosen after
        // another tool starts fresh.
        if (this.drawType != drawType) {
            BrushState.reset();
        }
        this.drawType = drawType;
    }

    public boolean canUnDo() {
        return !strokes.isEmpty();
    }

    public boolean canReDo() {
        return !undoneStrokes.isEmpty();
    }

    public void unDo() {
        if (strokes.isEmpty()) {
            return;
        }
        // Moves the newest stroke to the redo stack; for example strokes A, B, C become A, B with
        // C waiting, and reDo appends C again.
        undoneStrokes.add(strokes.remove(strokes.size() - 1));
        // Undoing a multi-line segment moves the polyline anchor back to the end of the segment
        // before it, or clears it.
        syncMultiLineState();
        // A full repaint is needed because a removed stroke cannot be taken back out of the
        // bitmap.
        updateBitmap();
        notifyPathChange();
    }

    public void reDo() {
        if (undoneStrokes.isEmpty()) {
            return;
        }
        strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
        syncMultiLineState();
        updateBitmap();
        notifyPathChange();
    }

    public void clearScreen() {
        strokes.clear();
        undoneStrokes.clear();
        // Also drops a stroke in progress, so later move and up events are ignored until the next
        // down.
        currentBrush = null;
        BrushState.reset();
        updateBitmap();
        notifyPathChange();
    }

    /**
     * A copy of the finished strokes, oldest first; clearing the board afterwards leaves it intact.
     */
    public List<Stroke> getPathList() {
        return new ArrayList<>(strokes);
    }

    /**
     * Replaces the board with restored strokes. Paths and paints come back from serialization
     * without their geometry and style, so both are rebuilt here, once per restored stroke.
     */
    public void updateDrawFromPaths(List<Stroke> paths) {
        // Old history is discarded; after a restore canReDo is false.
        strokes.clear();
        undoneStrokes.clear();
        currentBrush = null;
        if (paths != null) {
            for (Stroke stroke : paths) {
                // Null entries are skipped, so the stored list never holds null.
                if (stroke == null) {
                    continue;
                }
                if (stroke.path != null) {
                    stroke.path.replayPoints();
                }
                if (stroke.paint != null) {
                    stroke.paint.applyStyle();
                }
                strokes.add(stroke);
            }
        }
        // The anchor follows the restored last stroke, so a restored polyline can be continued.
        syncMultiLineState();
        updateBitmap();
        notifyPathChange();
    }

    /**
     * The board as an image, background included.
     */
    public Bitmap getDrawBitmap() {
        // Builds the bitmap on demand when layout has already given a size; while width or height
        // is 0 this returns null.
        ensureBitmap(getWidth(), getHeight());
        return drawBitmap;
    }

    /**
     * Repaints the board from the stroke list, for example after the background colour changed.
     */
    public void updateBitmap() {
        if (drawCanvas != null) {
            // SRC mode replaces every pixel, alpha included, so all old strokes are wiped before
            // the list is replayed.
            drawCanvas.drawColor(EraserBrush.bgColor, PorterDuff.Mode.SRC);
            for (Stroke stroke : strokes) {
                drawStoredStroke(drawCanvas, stroke);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the old bitmap makes ensureBitmap build one at the new size and replay every
        // stroke into it, so nothing is scaled.
        drawBitmap = null;
        ensureBitmap(w, h);
    }

    private void ensureBitmap(int w, int h) {
        // Both sides must be positive because Bitmap.createBitmap rejects zero sizes.
        if (drawBitmap == null && w > 0 && h > 0) {
            drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawBitmap);
            // Runs after drawCanvas is set, so the replay lands in the new bitmap.
            updateBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBitmap != null) {
            canvas.drawBitmap(drawBitmap, 0, 0, null);
        } else {
            canvas.drawColor(EraserBrush.bgColor);
        }
        // finishStroke later paints the stored form of this stroke into the bitmap.
        if (currentBrush != null) {
            currentBrush.drawStroke(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels before they reach the brushes.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture mid-stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                currentBrush = createBrush(drawType);
                // Only when BrushState remembers an end point; otherwise a multi-line starts like
                // a single line.
                if (drawType == TYPE_MULTI_LINE && BrushState.hasLast) {
                    // The next segment of a polyline starts where the previous one ended.
                    currentBrush.startStroke(BrushState.lastX, BrushState.lastY);
                    currentBrush.extendStroke(x, y);
                } else {
                    currentBrush.startStroke(x, y);
                    if (!(currentBrush instanceof PathBrush)) {
                        // Shapes and lines start with both corners on the touch point.
                        currentBrush.extendStroke(x, y);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentBrush != null) {
                    // Samples batched into this event are replayed first, so fast moves keep every
                    // point.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentBrush.extendStroke((int) event.getHistoricalX(i), (int) event.getHistoricalY(i));
                    }
                    currentBrush.extendStroke(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentBrush != null) {
                    // The lift position is added as a final point, so a tap without moves still
                    // ends where it was touched.
                    currentBrush.extendStroke(x, y);
                    finishStroke(currentBrush);
                    currentBrush = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being stored.
                currentBrush = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private BaseBrush createBrush(int type) {
        switch (type) {
            case TYPE_RECTANGLE:
                return new RectangleBrush();
            case TYPE_OVAL:
                return new OvalBrush();
            case TYPE_LINE:
            // A multi-line uses the same line brush for each segment; only BrushState links the
            // segments.
            case TYPE_MULTI_LINE:
                return new LineBrush();
            case TYPE_ERASER:
                return new EraserBrush();
            case TYPE_CURVE:
            default:
                return new PathBrush();
        }
    }

    private void finishStroke(BaseBrush brush) {
        Stroke stroke = new Stroke();
        // The draw type at lift time decides how drawStoredStroke replays this stroke.
        stroke.type = drawType;
        if (brush instanceof PathBrush) {
            // Path strokes keep their own geometry and paint; shapes and lines keep only the two
            // corner points and the brush paint.
            stroke.path = ((PathBrush) brush).finishStroke();
            stroke.paint = stroke.path.paint;
        } else {
            stroke.paint = brush.paint;
            stroke.startX = brush.startX;
            stroke.startY = brush.startY;
            stroke.endX = brush.endX;
            stroke.endY = brush.endY;
        }
        strokes.add(stroke);
        // A new stroke makes the redo stack invalid.
        undoneStrokes.clear();
        if (drawType == TYPE_MULTI_LINE) {
            // Remembers where this segment ends, so the next down in multi-line mode starts there.
            BrushState.moveTo(brush.endX, brush.endY);
        }
        // The bitmap may not exist yet; once it does, only the new stroke is painted instead of a
        // full replay.
        ensureBitmap(getWidth(), getHeight());
        if (drawCanvas != null) {
            drawStoredStroke(drawCanvas, stroke);
        }
        notifyPathChange();
    }

    private void drawStoredStroke(Canvas canvas, Stroke stroke) {
        // Strokes without a paint are skipped and draw nothing.
        if (stroke.paint == null) {
            return;
        }
        switch (stroke.type) {
            case TYPE_ERASER:
                // Erased areas always take the current background colour.
                stroke.paint.setColorFilter(new ColorMatrixColorFilter(EraserBrush.createEraseMatrix()));
                // An eraser stroke without a path draws nothing.
                if (stroke.path != null) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }
                break;
            case TYPE_RECTANGLE:
                // min and max order the corners, so dragging up or left still works: start (50,80)
                // and end (10,20) draw left 10, top 20, right 50, bottom 80.
                canvas.drawRect(Math.min(stroke.startX, stroke.endX), Math.min(stroke.startY, stroke.endY),
                        Math.max(stroke.startX, stroke.endX), Math.max(stroke.startY, stroke.endY), stroke.paint);
                break;
            case TYPE_OVAL:
                canvas.drawOval(Math.min(stroke.startX, stroke.endX), Math.min(stroke.startY, stroke.endY),
                        Math.max(stroke.startX, stroke.endX), Math.max(stroke.startY, stroke.endY), stroke.paint);
                break;
            case TYPE_LINE:
            case TYPE_MULTI_LINE:
                // Each multi-line segment is stored and repainted as a separate line.
                canvas.drawLine(stroke.startX, stroke.startY, stroke.endX, stroke.endY, stroke.paint);
                break;
            default:
                // Curves and any unknown type are drawn as paths when one is present.
                if (stroke.path != null) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }
                break;
        }
    }

    /**
     * After undo, redo or a restore, a polyline continues from the last stroke only if that
     * stroke is a multi-line segment.
     */
    private void syncMultiLineState() {
        if (!strokes.isEmpty() && strokes.get(strokes.size() - 1).type == TYPE_MULTI_LINE) {
            Stroke last = strokes.get(strokes.size() - 1);
            // End coordinates are truncated to int, as touch coordinates are.
            BrushState.moveTo((int) last.endX, (int) last.endY);
        } else {
            BrushState.reset();
        }
    }

    private void notifyPathChange() {
        if (onPathChange != null) {
            onPathChange.run();
        }
    }

    /**
     * Rectangle spanned by the start point and the latest touch point.
     */
    private static class RectangleBrush extends BaseShape {
        @Override
        public void drawStroke(Canvas canvas) {
            // Uses the same corner ordering as the stored rectangle, so the live preview matches
            // the repainted stroke.
            canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                    Math.max(startX, endX), Math.max(startY, endY), paint);
        }
    }
}
