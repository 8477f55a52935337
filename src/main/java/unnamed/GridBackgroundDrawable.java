/*
 * Paints a grid pattern once into an offscreen bitmap and then only copies that bitmap on each
 * draw. The constructor stores the size and background colour, and initialize() builds the three
 * paints, allocates the bitmap, fills it with the background and calls drawGrid(). draw() copies
 * the cached bitmap through borderPaint, so the alpha and colour filter set on that paint affect
 * later draws.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class GridBackgroundDrawable extends Drawable {

    private Paint borderPaint;
    private Paint dashPaint;
    private Paint gridPaint;
    private Path linePath;
    private Path diagonalPath;
    private Bitmap bitmap;
    private Canvas canvas;
    private int width;
    private int height;
    private int backgroundColor;

    public GridBackgroundDrawable(int width, int height, int backgroundColor) {
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        initialize();
    }

    public void initialize() {
        // 矩形外边框画笔
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true); // 抗锯齿
        borderPaint.setStrokeWidth(10f); // 设置画笔的宽度
        borderPaint.setColor(Color.parseColor("#c4c4c4"));
        // 格子中的虚线画笔
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(5f);
        dashPaint.setColor(Color.parseColor("#c4c4c4"));
        // Dashes are 50 px long with 40 px gaps between them along the two diagonals.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{50f, 40f}, 0));
        // 格子画笔
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(5f);
        gridPaint.setColor(Color.parseColor("#c4c4c4"));
        linePath = new Path();
        diagonalPath = new Path();

        // The bitmap size is fixed at construction, and width and height must be positive or
        // createBitmap throws; ARGB_4444 keeps 4 bits per channel.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);

        drawGrid();
    }

    private void drawGrid() {
        Rect rect = new Rect(0, 0, width, height);
        // The stroke is centred on the bitmap edge, so only the inner half (5 px) of the 10 px
        // border lands inside the bitmap.
        canvas.drawRect(rect, borderPaint);
        // Integer division places the midlines, so a height of 101 puts the horizontal line at y =
        // 50.
        linePath.moveTo(0f, height / 2);
        linePath.lineTo(width, height / 2);
        canvas.drawPath(linePath, gridPaint);
        linePath.moveTo(width / 2, 0f);
        linePath.lineTo(width / 2, height);
        canvas.drawPath(linePath, gridPaint);
        // The diagonals use dashPaint, unlike the solid midlines drawn with gridPaint.
        diagonalPath.moveTo(0f, 0f);
        diagonalPath.lineTo(width, height);
        canvas.drawPath(diagonalPath, dashPaint);
        diagonalPath.moveTo(width, 0f);
        diagonalPath.lineTo(0f, height);
        canvas.drawPath(diagonalPath, dashPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint's alpha and colour filter apply to the whole cached image here; its stroke
        // settings play no part in a bitmap draw.
        canvas.drawBitmap(bitmap, 0, 0, borderPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        borderPaint.setAlpha(alpha);
        dashPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        dashPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


}
