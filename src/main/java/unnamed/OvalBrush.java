/*
 * Draws the oval inscribed in the start-to-end rectangle.
 */
package unnamed;

import android.graphics.Canvas;

public class OvalBrush extends BaseShape {

    @Override
    public void drawStroke(Canvas canvas) {
        canvas.drawOval(startX, startY, endX, endY, paint);
    }

}
