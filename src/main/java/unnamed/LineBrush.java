/*
 * Brush that draws one straight segment from the start point to the latest point.
 */
package unnamed;

import android.graphics.Canvas;

public class LineBrush extends BaseBrush {

    @Override
    public void extendStroke(int x, int y) {
        this.endX = x;
        this.endY = y;
    }


    @Override
    public void drawStroke(Canvas canvas) {
        // An end point of exactly (0, 0) is taken as no end yet, so nothing is drawn.
        if (endX == 0 && endY == 0) {
            return;
        }
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

}
