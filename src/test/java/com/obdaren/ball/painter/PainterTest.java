/*
 * Exercises the painting tool opened from the home screen's drawer. Each test starts a fresh app
 * with the recording media store installed, opens the painter and keeps its board. The tests then
 * drive brushes, undo and redo, the settings dialog, saved records, image export and relative time
 * labels through taps, drags, popup menu items and dialog answers. Results are read from the
 * board's stroke list as rendered by strokes, the resource ids behind toolbar icons, toasts,
 * stored preferences and files on disk. Drawing supplies the drags, the dialog answers and the
 * media store.
 */
package com.obdaren.ball.painter;

import static com.obdaren.ball.painter.Drawing.answer;
import static com.obdaren.ball.painter.Drawing.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.PainterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AdConfig;
import unnamed.BaseBrush;
import unnamed.EraserBrush;
import unnamed.PainterDefaults;
import unnamed.PainterHelper;
import unnamed.SpUtils;
import unnamed.Stroke;

@RunWith(RobolectricTestRunner.class)
public class PainterTest {

    /**
     * main is set once by openFromDrawer; open replaces painter and board each time the tool is
     * reopened.
     */
    private MainActivity main;
    private PainterActivity painter;
    private BoardView board;

    @Before
    public void openFromDrawer() {
        Drawing.MediaStore.install();
        main = TestSupport.startApp().get();
        open();
    }

    private void open() {
        // The tool is reached through its drawer cell, found by its label, and the painter screen
        // it starts is then followed.
        TestSupport.openDrawerCell(main, main.getString(R.string.painter));
        painter = TestSupport.follow(main, PainterActivity.class).get();
        board = painter.findViewById(R.id.boardView);
    }

    @Test
    public void eachBrushDrawsItsShapeTheEraserPaintsTheBackgroundAndUndoRedoClearWork() {
        // A gray undo icon means there is nothing to undo yet.
        assertEquals(R.drawable.painter_undo_gray, icon(R.id.ivPainterUndo));
        // The default brush draws a path in opaque black at width 5.
        assertEquals(Arrays.asList("path 0,0,0,0 #FF000000 5"), drag(board, 20, 30, 70, 80, 120, 130));
        String[] shapes = {"line", "oval", "rect"};
        // Each tap on the type button advances one brush: line, then oval, then rect. Shapes span
        // from the first point to the last, and the middle point is dropped.
        for (String shape : shapes) {
            click(R.id.ivPainterType);
            assertEquals(Arrays.asList(shape + " 20,30,120,130 #FF000000 5"), drag(board, 20, 30, 70, 80, 120, 130));
        }
        // A fourth tap selects the multi-line brush, whose segments are stored under one type.
        click(R.id.ivPainterType);
        assertEquals(Arrays.asList("line 20,30,120,130 #FF000000 5"), drag(board, 20, 30, 120, 130));
        assertEquals("a multi-line goes on from the last end",
                Arrays.asList("line 120,130,250,300 #FF000000 5"), drag(board, 200, 220, 250, 300));
        // Tapping the pen toggles to the eraser, which draws a path in the background colour at
        // the eraser's size.
        click(R.id.ivPainterPen);
        assertEquals(R.drawable.painter_eraser, icon(R.id.ivPainterPen));
        assertEquals(Arrays.asList(String.format("path 0,0,0,0 #%08X %d", EraserBrush.bgColor, EraserBrush.eraserSize)),
                drag(board, 30, 30, 90, 90));
        // There is one entry per drag, in drawing order: pen path, line, oval, rect, the two
        // multi-line segments, then the eraser path.
        assertEquals(Arrays.asList("123", "126 20,30,120,130", "125 20,30,120,130", "124 20,30,120,130",
                "128 20,30,120,130", "128 120,130,250,300", "127"), strokes());
        assertEquals(R.drawable.painter_undo_blue, icon(R.id.ivPainterUndo));
        assertEquals(R.drawable.painter_redo_gray, icon(R.id.ivPainterRedo));

        // Undo drops the last stroke and turns redo blue; redo puts the stroke back at the end and
        // grays redo again.
        click(R.id.ivPainterUndo);
        assertEquals(6, strokes().size());
        assertEquals(R.drawable.painter_redo_blue, icon(R.id.ivPainterRedo));
        click(R.id.ivPainterRedo);
        assertEquals("127", strokes().get(6));
        assertEquals(R.drawable.painter_redo_gray, icon(R.id.ivPainterRedo));

        // Cancel on the confirmation keeps all seven strokes; confirm empties the board and grays
        // both icons.
        menu(R.id.tvPainterClearAll);
        answer(null, painter.getString(R.string.cancel));
        assertEquals(7, strokes().size());
        menu(R.id.tvPainterClearAll);
        answer(null, painter.getString(R.string.confirm));
        assertTrue(strokes().isEmpty());
        assertEquals(R.drawable.painter_undo_gray, icon(R.id.ivPainterUndo));
        assertEquals(R.drawable.painter_redo_gray, icon(R.id.ivPainterRedo));
    }

    @Test
    public void undoAndRedoWalkTheStrokesInOrderAndANewStrokeDropsWhatWasUndone() {
        // Three taps select the rect brush, as the first test shows, so each stroke lists its
        // corners.
        for (int i = 0; i < 3; i++) {
            click(R.id.ivPainterType);
        }
        drag(board, 10, 10, 20, 20);
        drag(board, 30, 30, 40, 40);
        drag(board, 50, 50, 60, 60);
        // Two undos leave only the first stroke, and the redo below restores the second.
        click(R.id.ivPainterUndo);
        click(R.id.ivPainterUndo);
        assertEquals(Arrays.asList("124 10,10,20,20"), strokes());
        click(R.id.ivPainterRedo);
        assertEquals(Arrays.asList("124 10,10,20,20", "124 30,30,40,40"), strokes());
        // A new stroke clears what could be redone, so the next redo changes nothing.
        drag(board, 70, 70, 80, 80);
        assertFalse(board.canReDo());
        click(R.id.ivPainterRedo);
        assertEquals(Arrays.asList("124 10,10,20,20", "124 30,30,40,40", "124 70,70,80,80"), strokes());
        // Four undos on three strokes: the extra undo is ignored once the board is empty.
        for (int i = 0; i < 4; i++) {
            click(R.id.ivPainterUndo);
        }
        assertTrue(strokes().isEmpty());
        assertEquals(R.drawable.painter_undo_gray, icon(R.id.ivPainterUndo));
        click(R.id.ivPainterRedo);
        assertEquals("the last one undone comes back first", Arrays.asList("124 10,10,20,20"), strokes());
    }

    @Test
    public void penSizeEraserSizePenAndBackgroundColoursAreKeptAcrossRestarts() {
        ColorView preview = painter.findViewById(R.id.cvPainterSetting);
        click(R.id.llPainterSetting);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.sbPenSize)).setProgress(19);
        // The preview size is (progress + 1) / 100, so 19 gives 0.20 here and 59 gives 0.60 below;
        // the pen draws 20 wide after the restart.
        assertEquals(0.2, preview.getSizePercentage(), 1e-9);
        ((SeekBar) settings.findViewById(R.id.sbEraserSize)).setProgress(59);
        assertEquals("the eraser slider shows the eraser size", 0.6, preview.getSizePercentage(), 1e-9);

        // Dragging past the right edge and above the top ends the pick at the square's top-right
        // corner, which the next lines expect as opaque red.
        pickFarCorner(settings.findViewById(R.id.cpvPen), -1000);
        assertEquals("#FFFF0000", text(settings, R.id.etHexValuePen));
        assertEquals(0xFFFF0000, preview.getColor());
        ((EditText) settings.findViewById(R.id.etHexValuePen)).setText("#FF00ZZ00");
        TestSupport.idle();
        // A value with non-hex digits is rejected with a toast and changes nothing.
        assertEquals(painter.getString(R.string.format_err), ShadowToast.getTextOfLatestToast());
        // The value stored under this key is still the last valid pen colour.
        assertEquals("#FFFF0000", SpUtils.get("key_painter_bg_color", ""));
        ((EditText) settings.findViewById(R.id.etHexValuePen)).setText("#8000FF00");
        TestSupport.idle();
        // Alpha is kept: 0x80 gives a half-transparent green.
        assertEquals(0x8000FF00, preview.getColor());

        // This switches the dialog to the background picker.
        settings.findViewById(R.id.tvSetBgColor).performClick();
        TestSupport.idle();
        // Dragging below the bottom instead picks black, which the background field shows as six
        // hex digits without alpha.
        pickFarCorner(settings.findViewById(R.id.cpvBg), 1000);
        assertEquals("#000000", text(settings, R.id.etHexValueBg));
        // The eraser paints with the background colour, so it follows the pick at once.
        assertEquals(0xFF000000, EraserBrush.bgColor);
        settings.findViewById(R.id.ivClosePainterSettingDlg).performClick();

        // A new process starts with the brushes' defaults; the screen restores the kept settings.
        painter.finish();
        // The static brush settings are reset to their defaults, so the values checked below can
        // only come from the settings read on reopen.
        BaseBrush.penColor = PainterDefaults.defaultColor;
        BaseBrush.penSize = PainterDefaults.defaultStrokeSize;
        open();
        preview = painter.findViewById(R.id.cvPainterSetting);
        assertEquals(0x8000FF00, preview.getColor());
        assertEquals(0.2, preview.getSizePercentage(), 1e-9);
        // The restored colour and size reach the brush: a path in #8000FF00 at width 20.
        assertEquals(Arrays.asList("path 0,0,0,0 #8000FF00 20"), drag(board, 20, 30, 120, 130));
        click(R.id.llPainterSetting);
        settings = ShadowDialog.getLatestDialog();
        // The sliders and hex fields show the kept values too.
        assertEquals(19, ((SeekBar) settings.findViewById(R.id.sbPenSize)).getProgress());
        assertEquals(59, ((SeekBar) settings.findViewById(R.id.sbEraserSize)).getProgress());
        assertEquals("#8000FF00", text(settings, R.id.etHexValuePen));
        assertEquals("#000000", text(settings, R.id.etHexValueBg));
    }

    @Test
    public void aSavedRecordIsListedRestoredAndDeletedAndTheImageIsSavedScannedAndShared() {
        // Draws a pen path, then a rect after three type taps.
        drag(board, 20, 30, 70, 80, 120, 130);
        for (int i = 0; i < 3; i++) {
            click(R.id.ivPainterType);
        }
        drag(board, 20, 30, 120, 130);
        // Saving under a name shows a success toast and empties the board.
        save("Sketch");
        assertEquals(painter.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the board is emptied after saving", strokes().isEmpty());

        // The new record's label reads just now or some seconds ago, depending on how long the
        // save took.
        View row = history("Sketch");
        String time = ((TextView) row.findViewById(R.id.tvPainterTime)).getText().toString();
        assertTrue(time, time.equals(painter.getString(R.string.justnow)) || time.endsWith(painter.getString(R.string.second_ago)));
        // Opening a record asks first: cancel leaves the board empty, while confirm loads both
        // strokes back with their types and the rect's corners.
        TestSupport.clickRow(row, "Sketch", false);
        answer(null, painter.getString(R.string.cancel));
        assertTrue(strokes().isEmpty());
        TestSupport.clickRow(row, "Sketch", false);
        answer(null, painter.getString(R.string.confirm));
        assertEquals(Arrays.asList("123", "124 20,30,120,130"), strokes());
        // A loaded record can be undone.
        assertEquals(R.drawable.painter_undo_blue, icon(R.id.ivPainterUndo));
        // Drawing frames lets the drawer's closing slide finish before its state is checked.
        frames();
        assertFalse(painter.drawerLayout.isDrawerOpen(Gravity.END));

        // Deleting the row also deletes one file from the records folder.
        int records = new File(PainterHelper.getRootDir()).list().length;
        history("Sketch").findViewById(R.id.ivDeleteItem).performClick();
        TestSupport.idle();
        assertNull(TestSupport.withText(painter.rvSlide, "Sketch"));
        assertEquals("its file is gone", records - 1, new File(PainterHelper.getRootDir()).list().length);

        File dir = new File(AdConfig.downloadDir, "Painter");
        // PNG names that already exist are subtracted, so only the file written by this save is
        // counted.
        List<String> before = pngs(dir);
        menu(R.id.tvPainterSaveAsImage);
        assertEquals(painter.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        List<String> saved = pngs(dir);
        saved.removeAll(before);
        assertEquals(1, saved.size());
        String image = new File(dir, saved.get(0)).getPath();
        assertTrue(new File(image).length() > 0);
        // The scan may arrive after the save returns, so it is polled for, and it must be for the
        // new image's absolute path.
        TestSupport.waitUntil(() -> Drawing.MediaStore.hasScanned(new File(image).getAbsolutePath()));

        // Sharing opens a chooser around an ACTION_SEND intent that carries a stream, and it
        // writes one more PNG, making two new files in all.
        menu(R.id.tvPainterShareImage);
        Intent chooser = Shadows.shadowOf(painter.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(2, pngs(dir).size() - before.size());
    }

    @Test
    public void aRecordSurvivesRestoringAndSavingAgainAndAgainAndAnUnreadableFileIsLeftOut() throws Exception {
        // A single point gives a down and an up with no moves, leaving one pen path.
        drag(board, 50, 60);
        save("Dot");
        // A file that is not a record is placed among the records, and the history must still list
        // Dot.
        Files.write(new File(PainterHelper.getRootDir(), "broken").toPath(), "not a painting".getBytes());
        for (int i = 0; i < 3; i++) {
            // Each round loads Dot, checks that its one path stroke has its path rebuilt and saves
            // it again; save(null) types nothing, so the dialog keeps whatever name it shows.
            TestSupport.clickRow(history("Dot"), "Dot", false);
            answer(null, painter.getString(R.string.confirm));
            assertEquals(Arrays.asList("123"), strokes());
            assertNotNull(board.getPathList().get(0).path);
            save(null);
        }
    }

    @Test
    public void relativeTimeLabels() {
        long now = System.currentTimeMillis();
        // Milliseconds per day.
        long day = 86400000L;
        // 300 ms reads as just now, and 5 s as 5 seconds ago.
        assertEquals(painter.getString(R.string.justnow), label(now - 300));
        assertEquals("5" + painter.getString(R.string.second_ago), label(now - 5000));
        // 90 minutes counts whole hours and gives 1 hour; two days plus a second gives 2 days.
        assertEquals("1" + painter.getString(R.string.hour_ago), label(now - 90 * 60000));
        assertEquals("2" + painter.getString(R.string.day_ago), label(now - 2 * day - 1000));
        // Future times get a later label: 330000 ms is 5.5 minutes, shown as 5.
        assertEquals("5" + painter.getString(R.string.minute_later), label(now + 330000));
        // Ten and two hundred days back show month and day; 400 days back adds the year.
        for (long age : new long[]{10 * day, 200 * day}) {
            assertEquals(new SimpleDateFormat("MM-dd").format(new Date(now - age)), label(now - age));
        }
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 400 * day)), label(now - 400 * day));
    }

    // ------------------------------------------------------------------ helpers

    private String label(long millis) {
        // Formats an epoch-millisecond time against the current clock, using the painter's
        // strings.
        return PainterHelper.formatRelativeTime(painter, millis);
    }

    /** Each stroke as its draw type, with its corners for shapes and lines. */
    private List<String> strokes() {
        // Path strokes are listed by type alone; shape strokes add their start and end corners
        // rounded to whole numbers, for example "124 20,30,120,130".
        List<String> out = new ArrayList<>();
        for (Stroke s : board.getPathList()) {
            out.add(s.path != null ? String.valueOf(s.type)
                    : String.format("%d %.0f,%.0f,%.0f,%.0f", s.type, s.startX, s.startY, s.endX, s.endY));
        }
        return out;
    }

    private void save(String name) {
        // Opens the save dialog from the menu and confirms; a null name leaves the field as it is.
        menu(R.id.tvPainterSavePath);
        answer(name, painter.getString(R.string.confirm));
    }

    /** Opens the history drawer and returns the row of this record. */
    private View history(String name) {
        // The drawer opens with a slide and the list fills in after it, so frames are drawn until
        // both are done.
        menu(R.id.tvPainterHistory);
        RecyclerView list = painter.rvSlide;
        TestSupport.waitUntil(() -> {
            frames();
            return painter.drawerLayout.isDrawerOpen(Gravity.END) && TestSupport.withText(list, name) != null;
        });
        View view = TestSupport.withText(list, name);
        // Climbs from the matching text view to the list's direct child, which is the whole row.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lets the screen draw frames for a while, as a phone does, so running slides settle. */
    private void frames() {
        // A laid-out window is needed, because the bitmap takes the decor's size.
        View decor = painter.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 steps of 20 ms advance the clock by 400 ms, drawing at each step.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private void menu(int item) {
        // The menu is a popup window, and the latest one opened is searched for the item.
        click(R.id.ivPainterMenu);
        View menu = Shadows.shadowOf(painter.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(item).performClick();
        TestSupport.idle();
    }

    private void click(int id) {
        // Every click is followed by idle, so the work it posts has run before the next assertion.
        painter.findViewById(id).performClick();
        TestSupport.idle();
    }

    private int icon(int id) {
        // Gives the drawable resource the icon was created from, so the gray and blue variants can
        // be told apart.
        return Shadows.shadowOf(((ImageView) painter.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Drags in the picker's colour square from its middle out past its right edge and its top (y &lt; 0) or bottom (y &gt; 0). */
    private static void pickFarCorner(View picker, float y) {
        // The picker must be laid out, or the start point would be 0,0.
        assertTrue(picker.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // The drag starts at a quarter of the width and height, then moves to x 1000, past the
        // right edge.
        float x0 = picker.getWidth() / 4f;
        float y0 = picker.getHeight() / 4f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 1000, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1000, y, 0));
        TestSupport.idle();
    }

    private static List<String> pngs(File dir) {
        List<String> names = new ArrayList<>();
        // A missing folder makes list() return null, which counts as empty; names not ending in
        // .png are ignored.
        String[] all = dir.list();
        for (String name : all == null ? new String[0] : all) {
            if (name.endsWith(".png")) {
                names.add(name);
            }
        }
        return names;
    }
}
