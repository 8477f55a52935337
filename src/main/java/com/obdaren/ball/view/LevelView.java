package com.obdaren.ball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bubble level. A round vial shows both angles at once: the bubble moves sideways with the roll
 * and up and down with the pitch, and turns green when the device lies flat within one degree.
 */
public class LevelView extends View {

    private static final double LEVEL_TOLERANCE = Math.toRadians(1);

    private final Paint vialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private float roll;
    private float pitch;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        vialPaint.setColor(0xFFDCE775);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        rimPaint.setColor(0xFF5D4037);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(density);
        crossPaint.setColor(0xFF5D4037);
    }

    /**
     * @param roll  rotation about the long axis, in radians
     * @param pitch rotation about the short axis, in radians
     */
    public void setAngle(float roll, float pitch) {
        this.roll = roll;
        this.pitch = pitch;
        invalidate();
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (240 * density);
        }
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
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
        float radius = Math.min(w, h) / 2f - rimPaint.getStrokeWidth();
        float bubbleRadius = radius / 6f;

        canvas.drawCircle(cx, cy, radius, vialPaint);
        canvas.drawCircle(cx, cy, radius, rimPaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, crossPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, crossPaint);
        canvas.drawCircle(cx, cy, bubbleRadius * 1.4f, crossPaint);

        // The bubble rises to the high side: it moves by the sine of each angle, kept inside the vial.
        float travel = radius - bubbleRadius;
        float dx = (float) (Math.sin(roll) * travel);
        float dy = (float) (-Math.sin(pitch) * travel);
        float distance = (float) Math.hypot(dx, dy);
        if (distance > travel) {
            dx = dx * travel / distance;
            dy = dy * travel / distance;
        }
        boolean level = Math.abs(roll) < LEVEL_TOLERANCE && Math.abs(pitch) < LEVEL_TOLERANCE;
        bubblePaint.setColor(level ? 0xCC43A047 : 0xCCFFFFFF);
        canvas.drawCircle(cx + dx, cy + dy, bubbleRadius, bubblePaint);
        canvas.drawCircle(cx + dx, cy + dy, bubbleRadius, crossPaint);
    }
}
