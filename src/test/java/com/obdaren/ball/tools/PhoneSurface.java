package com.obdaren.ball.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView whose surface can be drawn on, as on a phone: once the test makes the surface
 * (create), lockCanvas hands out a canvas of its size. The texts drawn on it are kept for the test.
 */
@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public Holder surface() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {

        public final List<String> texts = new ArrayList<>();
        private Bitmap bitmap;

        /** The surface comes into being at this size, and the callbacks hear of it. */
        public void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
                callback.surfaceCreated(this);
            }
            emitSurfaceChanged(getRequestedFormat(), width, height);
        }

        @Override
        public Canvas lockCanvas() {
            if (bitmap == null) {
                return null;
            }
            return new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                    super.drawText(text, x, y, paint);
                }
            };
        }
    }
}
