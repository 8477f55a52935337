/*
 * A Paint whose color, stroke width and erase flag survive Java serialization, and applyStyle
 * copies them into the live Paint state.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.Serializable;

public class BrushPaint extends Paint implements Serializable {
    public int color;
    public float strokeWidth;

    public boolean erase = false;

    public void applyStyle() {
        setAntiAlias(true);
        setColor(color);
        setStyle(Style.STROKE);
        setStrokeWidth(strokeWidth);
        setDither(true);
        setStrokeJoin(Join.ROUND);
        setStrokeCap(Cap.ROUND);

        // When erasing, setAlpha must follow setColor, which resets alpha. With DST_IN and source
        // alpha 0, the 100-pixel stroke clears the pixels it covers.
        if (erase) {
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            setAlpha(0);
            setStrokeWidth(100f);
        }
    }

}
