package com.obdaren.ball;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start command (not part of the test run):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * Starts the app as Android does, from the manifest's launcher: the App first, then the launcher
 * activity, on a phone-sized screen with the permissions granted when asked, a camera with a torch,
 * playable sounds and the backend stand-in as the HTTP proxy. It agrees to the privacy dialog as a
 * first-time user, reaches the home screen, prints the texts on it and writes a screenshot to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        TestSupport.torchCamera();
        TestSupport.soundsPlayable();
        Application app = TestSupport.app();
        System.out.println("Started " + app.getClass().getName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(first, launcher).setup();
        System.out.println("Started " + first.getName());

        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("Privacy dialog: " + ((TextView) privacy.findViewById(R.id.tvAgree)).getText());
            privacy.findViewById(R.id.tvAgree).performClick();
        }
        grantWhenAsked(splash.get());

        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
        Class<? extends Activity> homeClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        grantWhenAsked(home);
        // Background work of the start (sounds, update check) comes in.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Home screen: " + homeClass.getName());

        View screen = home.getWindow().getDecorView();
        printTexts(screen, "  ");

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + shot.getWidth() + "x" + shot.getHeight() + ": " + png.getAbsolutePath());
    }

    /** Answers a pending permission request of the activity: granted. */
    private static void grantWhenAsked(Activity activity) {
        TestSupport.idle();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("Permissions asked and granted: " + Arrays.toString(asked.requestedPermissions));
            Shadows.shadowOf(TestSupport.app()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            TestSupport.idle();
        }
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getContentDescription() != null && !(view.getParent() instanceof View && ((View) view.getParent()).getContentDescription() != null)) {
            System.out.println(indent + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
