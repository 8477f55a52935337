package com.obdaren.ball.painter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PainterDefaults;

/**
 * Preview dot of the current pen: a filled circle in the pen colour whose radius follows the pen
 * size, inside a thin ring that marks the largest size.
 */
public class ColorView extends View {

    private static final float MIN_RADIUS_FRACTION = 0.08f;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = PainterDefaults.defaultColor;
    private double sizePercentage = 0.1;
    private ValueAnimator colorAnimator;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(PainterDefaults.defaultAccentColor);
    }

    /**
     * @param color   the colour to show
     * @param animate true fades from the previous colour, false switches at once
     */
    public void setColor(int color, boolean animate) {
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        if (animate && color != this.color) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), this.color, color);
            colorAnimator.setDuration(200);
            colorAnimator.addUpdateListener(animation -> {
                this.color = (Integer) animation.getAnimatedValue();
                invalidate();
            });
            colorAnimator.start();
        } else {
            this.color = color;
            invalidate();
        }
    }

    public int getColor() {
        return color;
    }

    /**
     * Pen size as a fraction of the largest size, 0 to 1; values outside are clamped.
     */
    public void setSizePercentage(double percentage) {
        sizePercentage = Math.max(0, Math.min(1, percentage));
        invalidate();
    }

    public double getSizePercentage() {
        return sizePercentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float maxRadius = Math.min(w, h) / 2f - ringPaint.getStrokeWidth();
        float radius = (float) (maxRadius * (MIN_RADIUS_FRACTION + (1 - MIN_RADIUS_FRACTION) * sizePercentage));
        canvas.drawCircle(cx, cy, maxRadius, ringPaint);
        dotPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
