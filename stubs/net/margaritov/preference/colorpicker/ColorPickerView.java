// Stand-in for the margaritov colour picker (not served): a small HSV picker with an optional alpha slider.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Saturation/value square on the left, hue bar on the right and, when enabled, an alpha bar below.
 * Dragging in any of them changes the colour and tells the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int AREA_NONE = 0;
    private static final int AREA_SV = 1;
    private static final int AREA_HUE = 2;
    private static final int AREA_ALPHA = 3;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();

    private float hue = 0f;
    private float sat = 0f;
    private float val = 0f;
    private int alpha = 0xFF;
    private boolean alphaSliderVisible = false;
    private int touchArea = AREA_NONE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        if (alphaSliderVisible != visible) {
            alphaSliderVisible = visible;
            if (!visible) {
                // Hiding the slider here also resets alpha to fully opaque, while the margaritov
                // picker keeps the alpha it had.
                alpha = 0xFF;
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the colour without calling the listener.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        // While the slider is hidden, this stub drops the given colour's alpha and stores it as
        // opaque, while the margaritov picker keeps the alpha it is given.
        alpha = alphaSliderVisible ? Color.alpha(color) : 0xFF;
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (240 * density);
        }
        int wanted = (int) (width - 40 * density) + (alphaSliderVisible ? (int) (40 * density) : 0);
        int height = resolveSize(Math.max(wanted, 0) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float gap = 10 * density;
        float barWidth = 30 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        float svBottom = alphaSliderVisible ? bottom - barWidth - gap : bottom;
        svRect.set(left, top, right - barWidth - gap, svBottom);
        hueRect.set(right - barWidth, top, right, svBottom);
        alphaRect.set(left, bottom - barWidth, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        int pureHue = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // Saturation grows to the right, value falls downwards.
        paint.setShader(null);
        paint.setColor(pureHue);
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);

        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);

        if (alphaSliderVisible && alphaRect.width() > 0) {
            int opaque = Color.HSVToColor(new float[]{hue, sat, val});
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    opaque & 0x00FFFFFF, opaque | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }
        paint.setShader(null);

        markerPaint.setColor(val > 0.5f && sat < 0.5f ? Color.BLACK : Color.WHITE);
        float mx = svRect.left + sat * svRect.width();
        float my = svRect.top + (1f - val) * svRect.height();
        canvas.drawCircle(mx, my, 6 * density, markerPaint);

        markerPaint.setColor(Color.BLACK);
        float hy = hueRect.top + (1f - hue / 360f) * hueRect.height();
        canvas.drawRect(hueRect.left, hy - 2 * density, hueRect.right, hy + 2 * density, markerPaint);
        if (alphaSliderVisible && alphaRect.width() > 0) {
            float ax = alphaRect.left + alpha / 255f * alphaRect.width();
            canvas.drawRect(ax - 2 * density, alphaRect.top, ax + 2 * density, alphaRect.bottom, markerPaint);
        }
    }

    /**
     * Only touch input moves the markers in this stub, while the margaritov view also reacts to
     * trackball events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = areaAt(x, y);
                if (touchArea == AREA_NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                applyTouch(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                applyTouch(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                applyTouch(x, y);
                touchArea = AREA_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int areaAt(float x, float y) {
        if (svRect.contains(x, y)) {
            return AREA_SV;
        }
        if (hueRect.contains(x, y)) {
            return AREA_HUE;
        }
        if (alphaSliderVisible && alphaRect.contains(x, y)) {
            return AREA_ALPHA;
        }
        return AREA_NONE;
    }

    private void applyTouch(float x, float y) {
        switch (touchArea) {
            case AREA_SV:
                sat = clamp((x - svRect.left) / svRect.width());
                val = 1f - clamp((y - svRect.top) / svRect.height());
                break;
            case AREA_HUE:
                hue = 360f * (1f - clamp((y - hueRect.top) / hueRect.height()));
                break;
            case AREA_ALPHA:
                alpha = Math.round(255 * clamp((x - alphaRect.left) / alphaRect.width()));
                break;
            default:
                return;
        }
        invalidate();
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
