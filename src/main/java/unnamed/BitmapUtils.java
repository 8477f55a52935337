package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Bitmap helpers: converting a drawable, rounding corners, trimming a background border and
 * saving to a file.
 */
public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawable2Bitmap(drawable);
    }

    /**
     * A copy with corners rounded by the radius in pixels.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        return ImageUtils.toRoundCorner(bitmap, radius);
    }

    /**
     * Writes the bitmap to the path in the format, creating the folders it needs.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, path, format);
    }

    /**
     * Cuts the bitmap down to the area that differs from the background colour, keeping a margin
     * of the given pixels around it where the bitmap has room.
     *
     * @return the cut bitmap, or null when the bitmap is missing or holds only background
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int margin, int backgroundColor) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = width, top = height, right = -1, bottom = -1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (row[x] != backgroundColor) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        left = Math.max(0, left - margin);
        top = Math.max(0, top - margin);
        right = Math.min(width - 1, right + margin);
        bottom = Math.min(height - 1, bottom + margin);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
