package com.obdaren.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import backend.BackendServer;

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
        grantAll();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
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

    /**
     * Static state a new process would not have: DataManager's session still on an earlier test's
     * database, bus subscribers and top activities that earlier tests left behind, and ButterKnife's
     * click guard still shut by a test that ended before the looper reopened it. Call before
     * startApp().
     */
    public static void freshProcess() {
        try {
            java.lang.reflect.Field session = unnamed.DataManager.class.getDeclaredField("daoSession");
            session.setAccessible(true);
            session.set(unnamed.DataManager.getInstance(), com.obdaren.ball.application.App.getInstance().getDaoSession());
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
            java.lang.reflect.Field instance = lifecycle.getDeclaredField("INSTANCE");
            java.lang.reflect.Field activities = lifecycle.getDeclaredField("mActivityList");
            instance.setAccessible(true);
            activities.setAccessible(true);
            ((java.util.List<?>) activities.get(instance.get(null))).clear();
            java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the home screen's drawer, taps the tool cell titled {@code title} and starts that screen. */
    public static <T extends Activity> ActivityController<T> openTool(MainActivity main, String title, Class<T> screen) {
        main.drawerLayout.openDrawer(android.view.Gravity.START);
        idle();
        android.view.View cell = findText(main.drawerLayout, title);
        assertNotNull("no drawer cell " + title, cell);
        while (!(cell.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            cell = (android.view.View) cell.getParent();
        }
        cell.performClick();
        return follow(main, screen);
    }

    /** The first view under {@code root} (itself included) that is a TextView showing {@code text}. */
    public static android.view.View findText(android.view.View root, CharSequence text) {
        if (root instanceof android.widget.TextView && text.toString().contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until {@code done} holds (work on other threads posts back to it); fails after 20 s. */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps {@code view} and lets the main looper run, as between two taps of a person. */
    public static void click(android.view.View view) {
        view.performClick();
        idle();
    }
}
