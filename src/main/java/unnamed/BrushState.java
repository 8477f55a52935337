package unnamed;

/**
 * End point of the last multi-line segment, where the next segment starts. Reset whenever the
 * brush changes, so a new polyline begins at the next touch.
 */
public class BrushState {

    public static boolean hasLast = false;
    public static int lastX;
    public static int lastY;

    public static void reset() {
        hasLast = false;
        lastX = 0;
        lastY = 0;
    }

    public static void moveTo(int x, int y) {
        hasLast = true;
        lastX = x;
        lastY = y;
    }
}
