/*
 * Checks the flashlight screen by reading the torch mode of camera "0" from Robolectric's camera
 * manager. A steady light toggles with each tap. Blinking at interval progress 3 flips the torch
 * every 200 ms until the light is tapped, destroying the screen turns the torch off, and reopening
 * the screen keeps the interval.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.FlashlightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraManager;

import java.time.Duration;

import unnamed.HomeHelper;

/** The flashlight on a phone whose back camera "0" has a flash unit. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    /**
     * Shadow of the app's camera manager, which tests query with getTorchMode("0").
     */
    private ShadowCameraManager torch;

    @Before
    public void setUp() {
        TestSupport.torchCamera();
        // As in a new process: no torch state left by an earlier screen.
        HomeHelper.propState = 0;
        torch = Shadows.shadowOf((CameraManager) TestSupport.app().getSystemService(Context.CAMERA_SERVICE));
    }

    private static ActivityController<FlashlightActivity> open() {
        return TestSupport.openTool(TestSupport.app().getString(R.string.flashlight), FlashlightActivity.class);
    }

    /**
     * Idles after the click so work posted on the main looper runs before the test asserts.
     */
    private static void tap(FlashlightActivity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * The drawable resource the icon was created from, used to tell the on and off icons apart.
     */
    private static int icon(FlashlightActivity a, int id) {
        return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by this many ms, running the tasks that come due, such as
     * blink steps.
     */
    private static void runFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void steadyLightAndBlinkingAtTheSavedIntervalTurnOffWithTheScreen() {
        ActivityController<FlashlightActivity> controller = open();
        FlashlightActivity a = controller.get();
        tap(a, R.id.ivFlashlight);
        assertTrue(torch.getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_on, icon(a, R.id.ivFlashlight));
        tap(a, R.id.ivFlashlight);
        assertFalse(torch.getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_off, icon(a, R.id.ivFlashlight));

        ((SeekBar) a.findViewById(R.id.sbFlashInterval)).setProgress(3);
        tap(a, R.id.ivBlink);
        assertEquals(R.drawable.ic_blink_on, icon(a, R.id.ivBlink));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBlinkSetting).getVisibility());
        // The blink's first state is recorded rather than assumed, so only the alternation is
        // checked.
        boolean lit = torch.getTorchMode("0");
        runFor(200);
        assertEquals(!lit, torch.getTorchMode("0"));
        runFor(200);
        assertEquals(lit, torch.getTorchMode("0"));
        // Tapping the light while blinking ends the blink: the torch stays on through 1000 ms and
        // the blink icon goes off.
        tap(a, R.id.ivFlashlight);
        runFor(1000);
        assertTrue(torch.getTorchMode("0"));
        assertEquals(R.drawable.ic_blink_off, icon(a, R.id.ivBlink));

        // The torch is off once the screen is destroyed, and 1000 ms later nothing has turned it
        // back on.
        controller.pause().stop().destroy();
        assertFalse(torch.getTorchMode("0"));
        runFor(1000);
        assertFalse(torch.getTorchMode("0"));

        // Back on the screen the interval is kept, and one tap on the light turns it on.
        MainActivity main = TestSupport.launchAgain().get();
        // A new screen is opened from the drawer. It shows progress 3 again, and one tap turns the
        // torch on.
        TestSupport.openDrawerCell(main, main.getString(R.string.flashlight));
        a = TestSupport.follow(main, FlashlightActivity.class).get();
        assertEquals(3, ((SeekBar) a.findViewById(R.id.sbFlashInterval)).getProgress());
        tap(a, R.id.ivFlashlight);
        assertTrue(torch.getTorchMode("0"));
    }
}
