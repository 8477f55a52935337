/*
 * A Path that also records its segments, so geometry lost in serialization can be rebuilt.
 */
package unnamed;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class SmoothPath extends Path implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Filled by PathBrush.finishStroke.
     */
    public BrushPaint paint;

    /**
     * The first entry is a start point; each later entry is a control point and an end point.
     */
    private ArrayList<float[]> points = new ArrayList<>();

    public void addPoint(float[] point) {
        points.add(point);
    }

    /**
     * Rebuilds Path geometry from the recorded points, since Path state is not serialized.
     */
    public void replayPoints() {
        // Throws IndexOutOfBoundsException when no point was recorded. Replaying onto a path that
        // still has geometry adds the segments again.
        float[] current = points.get(0);
        moveTo(current[0], current[1]);
        for (float[] p : points.subList(1, points.size())) {
            quadTo(p[0], p[1], p[2], p[3]);
        }
    }
}
