/*
 * Mutable process-wide defaults: stroke size 2, black pen and an accent color.
 */
package unnamed;

import android.graphics.Color;

public class PainterDefaults {

    public static int defaultStrokeSize = 2;
    public static int defaultColor = Color.parseColor("#000000");
    public static int defaultAccentColor = Color.parseColor("#0c53ab");

}
