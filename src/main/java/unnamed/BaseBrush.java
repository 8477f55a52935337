package unnamed;

import android.graphics.Canvas;

/**
 * Base of the painter brushes. A brush follows one touch gesture: startStroke at the first point,
 * extendStroke for every later point and drawStroke to paint what it has so far.
 */
public abstract class BaseBrush {

    /**
     * Pen colour and size used by every new brush; the settings dialog changes them.
     */
    public static int penColor = PainterDefaults.defaultColor;
    public static int penSize = PainterDefaults.defaultStrokeSize;

    public BrushPaint paint = new BrushPaint();

    public int startX, startY;
    public int endX, endY;

    public BaseBrush() {
        paint.color = penColor;
        paint.strokeWidth = penSize;
        paint.applyStyle();
    }

    public void startStroke(int x, int y) {
        startX = x;
        startY = y;
    }

    public abstract void extendStroke(int x, int y);

    public abstract void drawStroke(Canvas canvas);
}
