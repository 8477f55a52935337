/*
 * Gives the painter tests simulated input and a way to observe the results. drag feeds a touch
 * sequence to a view and captures, through the Recorder canvas, the shapes the view draws before
 * the finger lifts. answer and find operate the latest alert dialog. MediaStore is a content
 * provider under the "media" authority that records each path the media scanner asks it to scan,
 * which tests poll through hasScanned.
 */
package com.obdaren.ball.painter;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obdaren.ball.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Touches, canvas calls and the phone's media store, shared by the painter and handwriting tests. */
final class Drawing {

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private Drawing() {}

    /** A finger from the first point through the others; before lifting, what the view shows is recorded. */
    static List<String> drag(View view, float... xy) {
        // All events share this down time, and event times step 10 ms per array index; for
        // 20,30,70,80,120,130 the moves fall at t+20 and t+40 and the lift at t+60.
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and needs at least one pair; a single pair gives a down and an up
        // with no moves.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // The view is drawn while the finger is still down, so the result is the stroke in
        // progress.
        Recorder recorder = new Recorder();
        view.draw(recorder);
        int n = xy.length;
        // The lift happens at the last pair.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        TestSupport.idle();
        return recorder.calls;
    }

    /** Keeps the shape calls made on it, each as "shape l,t,r,b #color width". */
    static class Recorder extends Canvas {
        final List<String> calls = new ArrayList<>();

        Recorder() {
            // A real 400 by 400 bitmap backs the canvas, so draw calls not overridden here still
            // have a target.
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        private void add(String shape, float l, float t, float r, float b, Paint p) {
            // Coordinates and width are rounded to whole numbers, and the colour is printed as
            // eight hex digits with alpha first; for example, opaque black at width 5 gives "rect
            // 20,30,120,130 #FF000000 5".
            calls.add(String.format("%s %.0f,%.0f,%.0f,%.0f #%08X %.0f", shape, l, t, r, b, p.getColor(), p.getStrokeWidth()));
        }

        @Override
        public void drawRect(float l, float t, float r, float b, Paint p) {
            add("rect", l, t, r, b, p);
        }

        @Override
        public void drawOval(float l, float t, float r, float b, Paint p) {
            add("oval", l, t, r, b, p);
        }

        @Override
        public void drawLine(float l, float t, float r, float b, Paint p) {
            add("line", l, t, r, b, p);
        }

        @Override
        public void drawPath(Path path, Paint p) {
            // A path's bounds are not read, so every path records as 0,0,0,0, and only its colour
            // and width tell paths apart.
            add("path", 0, 0, 0, 0, p);
        }
    }

    /** Taps the button of the latest alert dialog that shows this text, typing the text first when it asks for one. */
    static void answer(String input, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // A null input skips typing; otherwise the first EditText in the dialog's view tree
        // receives the text.
        if (input != null) {
            find(dialog.getWindow().getDecorView(), EditText.class).setText(input);
        }
        // Buttons are compared by their shown text in positive, negative, neutral order; the first
        // match is clicked and the work it posts is run.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button b = dialog.getButton(which);
            if (b != null && b.getText().toString().equals(button)) {
                b.performClick();
                TestSupport.idle();
                return;
            }
        }
        // If no button shows that text, the test fails.
        throw new AssertionError("no button " + button);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first: the root is checked before its children, the first match in
        // child order wins, and null comes back when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The phone's media store, as far as the media scanner uses it: it keeps the paths it is asked to scan. */
    static class MediaStore extends ContentProvider {
        /**
         * The list is static, so paths scanned in any test stay listed. Every access locks the
         * list, so adds and polls from different threads see a consistent list.
         */
        static final List<String> scanned = new ArrayList<>();

        static void install() {
            // Registers this provider under the "media" authority for content resolver calls.
            Robolectric.setupContentProvider(MediaStore.class, "media");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Only the scan_file method records anything; any other method gets an empty bundle.
            if ("scan_file".equals(method)) {
                synchronized (scanned) {
                    scanned.add(arg);
                }
                // The returned content URI ends in the list size after the add: the first scan
                // gives .../media/1 and the second .../2.
                out.putParcelable("android.intent.extra.STREAM", Uri.parse("content://media/external/images/media/" + scanned.size()));
            }
            return out;
        }

        static boolean hasScanned(String path) {
            synchronized (scanned) {
                return scanned.contains(path);
            }
        }

        @Override
        public boolean onCreate() {
            // There is nothing to set up; true reports a successful start.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining provider operations do nothing and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
