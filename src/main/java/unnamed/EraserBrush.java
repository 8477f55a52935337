/*
 * Eraser brush that paints with the stored background color at the stored eraser size; both
 * statics are read from SpUtils when the class loads and later reassigned by the settings dialog.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class EraserBrush extends PathBrush {
    public static int eraserSize = SpUtils.get("key_eraser_size", 100);
    public static int bgColor = Color.parseColor(SpUtils.get("key_bg_color", "#FFFFFF"));

    public EraserBrush() {
        super();
        paint.setColor(EraserBrush.bgColor);
        paint.setStrokeWidth(EraserBrush.eraserSize);
    }


    /**
     * Stamps the current background color and eraser size into the paint's serializable fields, so
     * a saved stroke keeps the values in effect when it ended.
     */
    @Override
    public SmoothPath finishStroke() {
        paint.color = EraserBrush.bgColor;
        paint.strokeWidth = EraserBrush.eraserSize;
        path.paint = paint;
        return path;
    }


    /**
     * Zeros every input channel and uses the background components as constant offsets, so any
     * pixel becomes bgColor; white gives (255,255,255,255).
     */
    public static ColorMatrix createEraseMatrix() {
        return new ColorMatrix(
                new float[]{
                        0.0f, 0.0f, 0.0f, 0.0f, Color.red(bgColor),
                        0.0f, 0.0f, 0.0f, 0.0f, Color.green(bgColor),
                        0.0f, 0.0f, 0.0f, 0.0f, Color.blue(bgColor),
                        0.0f, 0.0f, 0.0f, 0.0f, Color.alpha(bgColor),
                }
        );
    }


}
