package com.obdaren.ball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen ruler in real units. The physical pixel density of the display metrics gives the
 * pixels per millimetre: centimetres and millimetres run along the top edge, inches in sixteenths
 * along the bottom edge. A ruler longer than the screen is dragged sideways to see the rest.
 */
public class RulerView extends View {

    private static final float MM_PER_INCH = 25.4f;

    private final float pxPerMm;
    private final float lengthCm;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float offset;
    private float lastX;

    /**
     * @param metrics  display metrics of the screen the ruler is shown on
     * @param lengthCm length of the ruler in centimetres
     */
    public RulerView(Context context, DisplayMetrics metrics, float lengthCm) {
        super(context);
        float dpi = metrics.xdpi > 0 ? metrics.xdpi : metrics.densityDpi;
        if (dpi <= 0) {
            dpi = DisplayMetrics.DENSITY_DEFAULT;
        }
        this.pxPerMm = dpi / MM_PER_INCH;
        this.lengthCm = lengthCm;
        this.density = metrics.density > 0 ? metrics.density : 1f;
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(Math.max(1f, density));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(3 * pxPerMm);
        setBackgroundColor(0xFFFFE082);
    }

    private float getLengthPx() {
        return lengthCm * 10 * pxPerMm;
    }

    private float getMaxOffset() {
        return Math.max(0, getLengthPx() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(getMaxOffset(), offset + lastX - event.getX()));
                lastX = event.getX();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(-offset, 0);
        float lengthPx = getLengthPx();
        float visibleStart = offset;
        float visibleEnd = offset + width;

        // Metric scale along the top: 1 mm ticks, longer at 5 mm, longest with a number at each cm.
        int millimetres = (int) (lengthCm * 10);
        for (int mm = 0; mm <= millimetres; mm++) {
            float x = mm * pxPerMm;
            if (x < visibleStart - pxPerMm || x > visibleEnd + pxPerMm) {
                continue;
            }
            float tick = mm % 10 == 0 ? 6 * pxPerMm : mm % 5 == 0 ? 4.5f * pxPerMm : 3 * pxPerMm;
            canvas.drawLine(x, 0, x, tick, tickPaint);
            if (mm % 10 == 0) {
                canvas.drawText(String.valueOf(mm / 10), x, tick + textPaint.getTextSize(), textPaint);
            }
        }
        canvas.drawText("cm", Math.max(visibleStart, 0) + 6 * pxPerMm, 10 * pxPerMm + textPaint.getTextSize(), textPaint);

        // Imperial scale along the bottom: sixteenths, longer at halves and quarters, numbered inches.
        float pxPerSixteenth = pxPerMm * MM_PER_INCH / 16f;
        int sixteenths = (int) (lengthPx / pxPerSixteenth);
        for (int s = 0; s <= sixteenths; s++) {
            float x = s * pxPerSixteenth;
            if (x < visibleStart - pxPerSixteenth || x > visibleEnd + pxPerSixteenth) {
                continue;
            }
            float tick = s % 16 == 0 ? 6 * pxPerMm : s % 8 == 0 ? 4.5f * pxPerMm : s % 4 == 0 ? 3.5f * pxPerMm : 2 * pxPerMm;
            canvas.drawLine(x, height, x, height - tick, tickPaint);
            if (s % 16 == 0) {
                canvas.drawText(String.valueOf(s / 16), x, height - tick - textPaint.getTextSize() / 3, textPaint);
            }
        }
        canvas.drawText("inch", Math.max(visibleStart, 0) + 8 * pxPerMm, height - 10 * pxPerMm - textPaint.getTextSize(), textPaint);
        canvas.restore();
    }
}
