/*
 * A serializable record of one drawn stroke: path, paint, shape type, and start and end points.
 */
package unnamed;

import java.io.Serializable;

public class Stroke implements Serializable {
    public SmoothPath path;
    public BrushPaint paint;

    public int type; // draw shape

    public float startX, startY;
    public float endX, endY;
}
