/*
 * Three screen tests: the level's roll and pitch from simulated accelerometer and magnetometer
 * events, the ruler's fullscreen landscape layout and its exit on a second tap, and the
 * protractor's camera preview and touched angle. The PhoneSurface shadow lets tests create
 * SurfaceView surfaces at a chosen size and read the text drawn on them.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.tools.LevelActivity;
import com.obdaren.ball.activity.tools.ProtractorActivity;
import com.obdaren.ball.activity.tools.RulerActivity;
import com.obdaren.ball.view.LevelView;
import com.obdaren.ball.view.ProtractorView;
import com.obdaren.ball.view.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** Level, ruler and protractor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSurface.class)
public class MeasureToolsTest {

    @Test
    public void levelShowsRollAndPitchToATenthOfADegree() {
        SensorManager sensors = (SensorManager) TestSupport.app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager phone = Shadows.shadowOf(sensors);
        // Both sensors are added before the screen opens, so that the screen can find them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        phone.addSensor(accelerometer);
        phone.addSensor(magnetometer);
        LevelActivity a = TestSupport.openTool(TestSupport.app().getString(R.string.spirit_level),
                LevelActivity.class).get();

        // Gravity as felt with the phone rolled 12.34° and pitched 5.67°; the earth's field.
        double roll = Math.toRadians(12.34);
        double pitch = Math.toRadians(5.67);
        float g = 9.81f;
        // Gravity components for roll r and pitch p: x = -g·cos p·sin r, y = -g·sin p, z = g·cos
        // p·cos r.
        float[] gravity = {(float) (-g * Math.cos(pitch) * Math.sin(roll)), (float) (-g * Math.sin(pitch)),
                (float) (g * Math.cos(pitch) * Math.cos(roll))};
        phone.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0f, 22f, -40f}).build());
        phone.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());

        // Roll is shown negated and both values are cut to one decimal: -12.34 shows as "-12.3"
        // and 5.67 as "5.6". The view holds the unrounded radians.
        assertEquals("-12.3°", ((TextView) a.findViewById(R.id.tvHorizontal)).getText().toString());
        assertEquals("5.6°", ((TextView) a.findViewById(R.id.tvVertical)).getText().toString());
        LevelView level = a.findViewById(R.id.levelView);
        assertEquals(-roll, level.getRoll(), 1e-4);
        assertEquals(pitch, level.getPitch(), 1e-4);
    }

    @Test
    public void rulerFillsTheLandscapeScreenAndADoubleTapOnExitCloses() {
        RulerActivity a = TestSupport.openTool(TestSupport.app().getString(R.string.rule), RulerActivity.class).get();
        // The ruler asks for landscape orientation and a fullscreen window, and its RulerView is
        // the topmost child of the container.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup container = a.findViewById(R.id.flRulerContainer);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof RulerView);

        // The first tap on exit leaves the screen open, and only the second tap finishes it.
        a.findViewById(R.id.tvExit).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tvExit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void protractorPreviewsTheCameraAndShowsTheTouchedAngle() {
        // Registers camera 0 with Robolectric's camera shadow so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ProtractorActivity a = TestSupport.openTool(TestSupport.app().getString(R.string.protractor),
                ProtractorActivity.class).get();
        PhoneSurface.Holder preview = ((PhoneSurface) Shadow.extract(a.findViewById(R.id.mySurfaceView))).surface();
        // Creating the preview surface at 480×800 starts the camera preview on that surface. The
        // camera is read from the activity's private field.
        preview.create(480, 800);
        Camera camera = ReflectionHelpers.getField(a, "camera");
        assertTrue(Shadows.shadowOf(camera).isPreviewing());
        assertEquals(preview, Shadows.shadowOf(camera).getPreviewDisplay());

        // The protractor overlay is the second child of the preview's parent.
        ProtractorView protractor = (ProtractorView) ((FrameLayout) a.findViewById(R.id.mySurfaceView).getParent()).getChildAt(1);
        PhoneSurface.Holder overlay = ((PhoneSurface) Shadow.extract(protractor)).surface();
        overlay.create(480, 800);
        // The expected angles fit atan2(790 - y, x - 240) from a pivot at (240, 790). (340, 690)
        // gives atan2(100, 100) = 45°, (66.8, 690) gives atan2(100, -173.2) = 150°, and (470, 789)
        // gives atan2(1, 230) ≈ 0.25°. With no touch yet the overlay shows 90°.
        assertEquals("90.00°", overlay.texts.get(overlay.texts.size() - 1));
        touch(protractor, 240 + 100, 790 - 100);
        assertEquals("45.00°", overlay.texts.get(overlay.texts.size() - 1));
        touch(protractor, 240 - 173.2f, 790 - 100);
        assertEquals("150.00°", overlay.texts.get(overlay.texts.size() - 1));
        touch(protractor, 470, 789);
        assertEquals("0.25°", overlay.texts.get(overlay.texts.size() - 1));
    }

    private static void touch(ProtractorView view, float x, float y) {
        // Only ACTION_DOWN is sent, and the assertions read the text drawn after it.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
