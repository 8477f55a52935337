package com.obdaren.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/** Shared set-up for the job tests: the device as a phone has it, the backend stand-in, the app's start. */
public final class TestSupport {

    private static BackendServer backend;

    private TestSupport() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Every permission the app asks for is granted when asked. */
    public static void grantAll() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** Starts the backend stand-in once per JVM, as this JVM's HTTP proxy. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0).useAsProxy();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start: SplashActivity, the privacy dialog agreed to, then the home screen. */
    public static ActivityController<MainActivity> startApp() {
        freshProcess();
        clicksEnabled();
        grantAll();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tvAgree) != null) {
                privacy = shown;
            }
        }
        assertNotNull(privacy);
        privacy.findViewById(R.id.tvAgree).performClick();
        idle();
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Follows the activity that {@code from} started last, as Android would, and starts it. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Runs the main looper until the condition holds, waiting for background threads (30 s at most). */
    public static void waitUntil(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lays the view out 480 px wide and this tall, so its lists bind every row that fits. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** Texts of the TextViews with this id under root, in tree order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The first shown view under root whose text starts with this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks (or long-clicks) the row or cell that shows this text: its nearest parent that takes the click. */
    public static void clickRow(View root, String text, boolean longClick) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        while (longClick ? !view.isLongClickable() : !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (longClick) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        idle();
    }

    /** Opens the home drawer and taps the tool cell with this title. */
    public static void openDrawerCell(MainActivity main, String title) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        idle();
        View list = main.findViewById(R.id.recyclerView);
        layout(list, 20000);
        clickRow(list, title, false);
    }

    /** A camera with a flash unit (id "0"), as a phone has it. */
    public static void torchCamera() {
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        Shadows.shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", flash);
    }

    /** Every sound the app opens can be played: one second long, prepared at once. */
    public static void soundsPlayable() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A later launch: SplashActivity, no privacy dialog this time, then the home screen. */
    public static ActivityController<MainActivity> launchAgain() {
        clicksEnabled();
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals("a dialog showed", dialogs, ShadowDialog.getShownDialogs().size());
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * ButterKnife drops a tap until a task it posted has run; a test that ended before the looper
     * ran it would leave every later tap dropped.
     */
    public static void clicksEnabled() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** From the app's start, taps the drawer's tool cell with this title and starts its screen. */
    public static <T extends Activity> ActivityController<T> openTool(String title, Class<T> screen) {
        MainActivity main = startApp().get();
        openDrawerCell(main, title);
        return follow(main, screen);
    }

    /**
     * Static state a new process would not have: DataManager's session on an earlier test's
     * database, and the bus subscribers and top activities that earlier tests left. Call before
     * the app's first start; startApp() does.
     */
    public static void freshProcess() {
        ReflectionHelpers.setField(unnamed.DataManager.getInstance(), "daoSession",
                com.obdaren.ball.application.App.getInstance().getDaoSession());
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        Object activities = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(TestSupport.class.getClassLoader(),
                "com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE");
        ((List<?>) ReflectionHelpers.getField(activities, "mActivityList")).clear();
    }

    /** Taps {@code view} and lets the main looper run, as between two taps of a person. */
    public static void click(View view) {
        view.performClick();
        idle();
    }
}
