// Stand-in for the margaritov colour picker (not served): a bordered panel that shows one colour.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour in a rectangle with a grey border; a checkerboard under it makes transparency
 * visible.
 */
public class ColorPickerPanelView extends View {

    private final Paint borderPaint = new Paint();
    private final Paint colorPaint = new Paint();
    private final Paint checkerPaint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The border colour is fixed in this stub, unlike the library's panel, which also lets
        // callers change it with setBorderColor.
        borderPaint.setColor(0xFF6E6E6E);
        checkerPaint.setColor(0xFFCCCCCC);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float border = Math.max(1f, getResources().getDisplayMetrics().density);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
        left += border;
        top += border;
        right -= border;
        bottom -= border;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(Color.WHITE);
        float cell = 5 * border;
        int row = 0;
        for (float y = top; y < bottom; y += cell, row++) {
            for (float x = left + (row % 2) * cell; x < right; x += 2 * cell) {
                canvas.drawRect(x, y, x + cell, y + cell, checkerPaint);
            }
        }
        colorPaint.setColor(color);
        canvas.drawRect(left, top, right, bottom, colorPaint);
        canvas.restore();
    }
}
