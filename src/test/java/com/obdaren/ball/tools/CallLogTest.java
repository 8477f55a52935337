/*
 * Drives the call-record screen in Robolectric against a fake call log that each test fills with
 * entries timed from local midnight. Tests open the screen through the tool launcher, then show a
 * tab and wait until its label reads "label(count)", because loads finish asynchronously. Rows are
 * read by laying out a RecyclerView and collecting its children, and popups are read from the
 * latest popup window. Tests cover the per-type lists, row and menu popups, deletions, the
 * all-calls charts and the permission request. The FrameworkTabHost shadows let the real TabHost
 * build its indicators, so tab labels can be found by index.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.tools.CallActivity;
import com.obdaren.ball.view.SplineChartView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The call-record screen against the phone's call log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameworkTabHost.class, FrameworkTabHost.Spec.class})
public class CallLogTest {

    // One hour in ms. Calls are placed at today + n * HOUR, so 9 * HOUR is 09:00 today.
    private static final long HOUR = 3600_000L;

    // Installed fresh before each test, so every load the screen makes reads only the entries that
    // test added. count takes a where clause over the log's columns.
    private PhoneCallLog log;
    // Local midnight of the current day, set in setUp.
    private long today;

    @Before
    public void setUp() {
        log = PhoneCallLog.install();
        // Clearing hour through millisecond on the current time gives today's midnight in the
        // default time zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
    }

    // Returns the controller rather than the activity, so a test can recreate the screen.
    private static ActivityController<CallActivity> open() {
        return TestSupport.openTool(TestSupport.app().getString(R.string.call_record_helper), CallActivity.class);
    }

    // The label inside the indicator at this index. Tests use 0 for in, 1 for out, 2 for missed
    // and 3 for all calls.
    private static TextView tab(CallActivity activity, int index) {
        TabHost host = activity.findViewById(android.R.id.tabhost);
        return host.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv_tab_text);
    }

    /** Shows the tab and waits for its load to label it "label(count)". */
    private static void showTab(CallActivity activity, int index, int label, int count) {
        ((View) tab(activity, index).getParent()).performClick();
        // For call_in and 3 this is the call_in text followed by "(3)". Waiting for the exact text
        // means a label left by an earlier load with another count does not count as done.
        String want = activity.getString(label) + "(" + count + ")";
        TestSupport.waitUntil(() -> want.equals(tab(activity, index).getText().toString()));
    }

    private static List<View> rows(RecyclerView rv) {
        // Lays the list out 3000 px tall so that every row is attached. A RecyclerView only has
        // child views for the rows it has laid out.
        TestSupport.layout(rv, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of the popup window shown last (title, then one row per entry). */
    private static List<View> popupRows() {
        // Only the most recently shown popup is read, so this must be called after the click that
        // opens the wanted popup.
        View content = Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView();
        return rows(content.findViewById(R.id.recycleView));
    }

    private static String popupTitle() {
        return text(Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView(), R.id.tvTitlePv);
    }

    private static void confirmLatestAlert() {
        // Clicks the positive button, then idles so that work posted by the confirmed action runs.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** A finger pulls the list down and lets go. */
    private static void pullDown(View layout) {
        // The down event, two moves 90 and 590 px lower, and the up event, 10 ms apart, form a
        // downward drag that starts a reload.
        long t = 0;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    // Fills the minutes_times format with a minute count and a call count, as the statistics
    // fields show them.
    private String minutes(CallActivity a, long min, long times) {
        return String.format(a.getString(R.string.minutes_times), min, times);
    }

    @Test
    public void tabsListOneRowPerNumberNewestFirstAndReloadOnPull() {
        // In tab: Ann has 30 s + 61 s, which each round up, giving 1 + 2 = 3 minutes over 2 calls.
        // 139 has 120 s, giving 2 minutes over 1 call. The label counts calls (3), while the list
        // has one row per number (2), with the newest call first, so 139 at 11:00 comes before Ann
        // at 10:00. A named row shows "name (number)" and the duration of its newest call (61 s
        // shown as "1:01").
        log.add("Ann", "138", today + 9 * HOUR, 30, CallLog.Calls.INCOMING_TYPE)
                .add("Ann", "138", today + 10 * HOUR, 61, CallLog.Calls.INCOMING_TYPE)
                .add(null, "139", today + 11 * HOUR, 120, CallLog.Calls.INCOMING_TYPE)
                .add(null, "150", today + 12 * HOUR, 50, CallLog.Calls.OUTGOING_TYPE)
                .add(null, "151", today + 13 * HOUR, 7, CallLog.Calls.MISSED_TYPE);
        CallActivity a = open().get();
        showTab(a, 0, R.string.call_in, 3);
        List<View> rows = rows(a.findViewById(R.id.rvCommon));
        assertEquals(2, rows.size());
        assertEquals("139", text(rows.get(0), R.id.tvCallName));
        assertEquals(minutes(a, 2, 1), text(rows.get(0), R.id.tvCallStatistics));
        assertEquals("Ann (138)", text(rows.get(1), R.id.tvCallName));
        assertEquals(minutes(a, 3, 2), text(rows.get(1), R.id.tvCallStatistics));
        assertEquals("1:01", text(rows.get(1), R.id.tvCallDuration));

        // After the pull the label counts 4 calls. 139 stays first, now with 120 s (2 minutes) + 1
        // s (1 minute) = 3 minutes over 2 calls.
        log.add(null, "139", today + 14 * HOUR, 1, CallLog.Calls.INCOMING_TYPE);
        pullDown(a.findViewById(R.id.smartRefreshLayout));
        TestSupport.waitUntil(() -> tab(a, 0).getText().toString().endsWith("(4)"));
        assertEquals(minutes(a, 3, 2), text(rows(a.findViewById(R.id.rvCommon)).get(0), R.id.tvCallStatistics));

        // Out: 50 s rounds up to 1 minute. Missed rows show a count of calls and the ring time (7
        // s) instead of minutes.
        showTab(a, 1, R.string.call_out, 1);
        assertEquals(minutes(a, 1, 1), text(rows(a.findViewById(R.id.rvCommon)).get(0), R.id.tvCallStatistics));
        showTab(a, 2, R.string.call_miss, 1);
        View missed = rows(a.findViewById(R.id.rvCommon)).get(0);
        assertEquals("1" + a.getString(R.string.times), text(missed, R.id.tvCallStatistics));
        assertEquals(String.format(a.getString(R.string.ring_seconds), 7), text(missed, R.id.tvCallDuration));
    }

    @Test
    public void tabShownAgainWhileItReloadsListsEachNumberOnce() {
        // Checks that overlapping loads of the same tab leave each number once, with a count of 2
        // and 2 rows.
        log.add(null, "138", today + 9 * HOUR, 30, CallLog.Calls.INCOMING_TYPE)
                .add(null, "139", today + 10 * HOUR, 30, CallLog.Calls.INCOMING_TYPE);
        CallActivity a = open().get();
        showTab(a, 0, R.string.call_in, 2);
        // The loads wait until the test lets them run, as a slow call log would.
        TestScheduler io = new TestScheduler();
        // Schedulers.io() now returns the TestScheduler, so loads queue until triggerActions runs
        // them all together.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            // The pull and the two tab switches start reloads that are all pending at once before
            // any of them runs.
            pullDown(a.findViewById(R.id.smartRefreshLayout));
            TestSupport.click((View) tab(a, 1).getParent());
            TestSupport.click((View) tab(a, 0).getParent());
            io.triggerActions();
            TestSupport.idle();
        } finally {
            // Restores the default io scheduler even if a step fails, so later tests load
            // normally.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        assertEquals(a.getString(R.string.call_in) + "(2)", tab(a, 0).getText().toString());
        assertEquals(2, rows(a.findViewById(R.id.rvCommon)).size());
    }

    @Test
    public void rowTapListsEveryCallAndLongPressDeletesOnlyThisTabsType() {
        // Out tab: 138 has two outgoing calls and one incoming call, and 150 has one outgoing call
        // at 12:00. The label counts 3 outgoing calls. 150 is newest, so row 1 is 138.
        log.add(null, "138", today + 9 * HOUR, 65, CallLog.Calls.OUTGOING_TYPE)
                .add(null, "138", today + 10 * HOUR, 5, CallLog.Calls.OUTGOING_TYPE)
                .add(null, "138", today + 11 * HOUR, 40, CallLog.Calls.INCOMING_TYPE)
                .add(null, "150", today + 12 * HOUR, 50, CallLog.Calls.OUTGOING_TYPE);
        CallActivity a = open().get();
        showTab(a, 1, R.string.call_out, 3);
        // The In tab's load, still running when the Out tab was shown, labels its own tab.
        TestSupport.waitUntil(() -> tab(a, 0).getText().toString().equals(a.getString(R.string.call_in) + "(1)"));
        View row = rows(a.findViewById(R.id.rvCommon)).get(1);

        // The tap lists only the outgoing calls of 138, newest first: 10:00 (5 s, "0:05") and then
        // 09:00 (65 s, "1:05"). Its incoming call is left out.
        row.performClick();
        List<View> calls = popupRows();
        assertEquals(2, calls.size());
        assertTrue(text(calls.get(0), R.id.tvItemCallTime).endsWith(" 10:00:00"));
        assertEquals("0:05", text(calls.get(0), R.id.tvItemCallDuration));
        assertEquals("1:05", text(calls.get(1), R.id.tvItemCallDuration));

        // The long-press popup has the number as its title, followed by 7 rows. Row 1 starts
        // ACTION_DIAL with tel:138.
        row.performLongClick();
        assertEquals("138", popupTitle());
        List<View> actions = popupRows();
        assertEquals(7, actions.size());
        actions.get(1).performClick();
        Intent dial = Shadows.shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:138", dial.getDataString());

        // Row 6 deletes after the confirmation. Only the outgoing (type 2) calls of 138 go, its
        // incoming (type 1) call stays, and the Out tab drops to 1 call and 1 row.
        row.performLongClick();
        popupRows().get(6).performClick();
        confirmLatestAlert();
        TestSupport.waitUntil(() -> tab(a, 1).getText().toString().endsWith("(1)"));
        assertEquals(0, log.count("number = '138' and type = 2"));
        assertEquals(1, log.count("number = '138' and type = 1"));
        assertEquals(1, rows(a.findViewById(R.id.rvCommon)).size());
    }

    @Test
    public void menuShowsStatisticsAndDeletesAllOfTheTabAfterConfirm() {
        // Incoming: Ann's 61 s + 60 s round to 2 + 1 minutes, and 139's 1 s rounds to 1 minute.
        // The total is 4 minutes over 3 calls.
        log.add("Ann", "138", today + 9 * HOUR, 61, CallLog.Calls.INCOMING_TYPE)
                .add("Ann", "138", today + 10 * HOUR, 60, CallLog.Calls.INCOMING_TYPE)
                .add(null, "139", today + 11 * HOUR, 1, CallLog.Calls.INCOMING_TYPE)
                .add(null, "150", today + 12 * HOUR, 50, CallLog.Calls.OUTGOING_TYPE);
        CallActivity a = open().get();
        showTab(a, 0, R.string.call_in, 3);

        // llRightBar opens the menu popup. Row 0 of the menu shows per-number statistics: 139
        // first, then Ann, shown here by name only.
        a.findViewById(R.id.llRightBar).performClick();
        popupRows().get(0).performClick();
        assertEquals(a.getString(R.string.total) + minutes(a, 4, 3), popupTitle());
        List<View> perNumber = popupRows();
        assertEquals("139", text(perNumber.get(0), R.id.tvItemCallTime));
        assertEquals(minutes(a, 1, 1), text(perNumber.get(0), R.id.tvItemCallDuration));
        assertEquals("Ann", text(perNumber.get(1), R.id.tvItemCallTime));
        assertEquals(minutes(a, 3, 2), text(perNumber.get(1), R.id.tvItemCallDuration));

        // Menu row 1 opens the delete dialog. With switchDeleteALl on and OK pressed, nothing is
        // removed until the following alert is confirmed.
        a.findViewById(R.id.llRightBar).performClick();
        popupRows().get(1).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((CompoundButton) choice.findViewById(R.id.switchDeleteALl)).setChecked(true);
        choice.findViewById(R.id.tvOk).performClick();
        assertEquals(3, log.count("type = 1"));
        confirmLatestAlert();
        TestSupport.waitUntil(() -> tab(a, 0).getText().toString().endsWith("(0)"));
        assertEquals(0, log.count("type = 1"));
        // Deleting all of the In tab leaves the outgoing call untouched.
        assertEquals(1, log.count("type = 2"));
    }

    @Test
    public void deleteByDateRangeTakesWholeDaysAtBothEnds() {
        // Range from 3 days before today to yesterday. "1" is 1 s before the start day and is
        // kept. "2" is at the start day's midnight and "3" is 1 s before the end day is over; both
        // are deleted. "4" is at end + 24 h, which is today's midnight, and is kept. The Missed
        // tab goes from 4 to 2.
        long start = today - 3 * 24 * HOUR;
        long end = today - 24 * HOUR;
        log.add(null, "1", start - 1000, 10, CallLog.Calls.MISSED_TYPE)
                .add(null, "2", start, 10, CallLog.Calls.MISSED_TYPE)
                .add(null, "3", end + 24 * HOUR - 1000, 10, CallLog.Calls.MISSED_TYPE)
                .add(null, "4", end + 24 * HOUR, 10, CallLog.Calls.MISSED_TYPE);
        CallActivity a = open().get();
        showTab(a, 2, R.string.call_miss, 4);

        a.findViewById(R.id.llRightBar).performClick();
        popupRows().get(1).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        pickDate(choice.findViewById(R.id.tvTimeStart), start);
        pickDate(choice.findViewById(R.id.tvTimeEnd), end);
        choice.findViewById(R.id.tvOk).performClick();
        confirmLatestAlert();
        TestSupport.waitUntil(() -> tab(a, 2).getText().toString().endsWith("(2)"));
        assertEquals(1, log.count("number = '1'"));
        assertEquals(0, log.count("number in ('2', '3')"));
        assertEquals(1, log.count("number = '4'"));
    }

    // Opens the date dialog from the field, sets the year, month and day of the given time, and
    // confirms it. The time of day is ignored.
    private static void pickDate(View field, long day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** The y of each spline point the chart draws, in series order: in calls, then out calls. */
    private static List<Float> splinePoints(SplineChartView chart) {
        // Lays the chart out at 600×400 and draws it on a Canvas that records the y of each
        // drawCircle call, one per spline point.
        List<Float> ys = new ArrayList<>();
        chart.layout(0, 0, 600, 400);
        chart.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                ys.add(cy);
            }
        });
        return ys;
    }

    @Test
    public void allTabSumsMinutesByDayMonthYearAndThePickersReload() {
        // The extra call falls on day 1 of the month after the current one, a year back. In
        // December the month wraps to January, which is still last year. So it never counts toward
        // this month or this year.
        Calendar now = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        lastYear.setTimeInMillis(today + HOUR);
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.DAY_OF_MONTH, 1);
        lastYear.set(Calendar.MONTH, (now.get(Calendar.MONTH) + 1) % 12);
        // Today: in 61 s (2 minutes) and out 30 s (1 minute). The missed call lasts 0 s and adds
        // nothing, so the month and year totals are 3 and the label counts all 4 calls.
        log.add(null, "138", today + HOUR, 61, CallLog.Calls.INCOMING_TYPE)
                .add(null, "139", today + 2 * HOUR, 30, CallLog.Calls.OUTGOING_TYPE)
                .add(null, "140", today + 3 * HOUR, 0, CallLog.Calls.MISSED_TYPE)
                .add(null, "141", lastYear.getTimeInMillis(), 100, CallLog.Calls.INCOMING_TYPE);
        CallActivity a = open().get();
        showTab(a, 3, R.string.all, 4);
        assertEquals("2", ((TextView) a.findViewById(R.id.tvTodayIn)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tvTodayOut)).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.tvMonthTotal)).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.tvYearTotal)).getText().toString());

        // 62 points are 31 days for each of 2 series, in then out. Points from another day give
        // the zero baseline (index 1 when today is the 1st). Only today's points sit above it,
        // which means a smaller y. In (2 minutes) is drawn higher than out (1 minute).
        List<Float> month = splinePoints(a.findViewById(R.id.splineChartViewMonth));
        assertEquals(62, month.size());
        int day = now.get(Calendar.DAY_OF_MONTH) - 1;
        float zero = month.get(day == 0 ? 1 : 0);
        for (int i = 0; i < 31; i++) {
            assertEquals("in, day " + (i + 1), i == day, month.get(i) < zero);
            assertEquals("out, day " + (i + 1), i == day, month.get(31 + i) < zero);
        }
        assertTrue(month.get(day) < month.get(31 + day));
        // 24 points are 12 months for each of 2 series.
        assertEquals(24, splinePoints(a.findViewById(R.id.splineChartViewYear)).size());

        // The year picker's first wheel offers 10 values. Value 1 selects the previous year, whose
        // 100 s call shows as 2 minutes in. The month and today totals show 0.
        a.findViewById(R.id.llYear).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        assertEquals(10, wheels.get(0).getDisplayedValues().length);
        wheels.get(0).setValue(1);
        TestSupport.withText(picker.getWindow().getDecorView(), a.getString(android.R.string.ok)).performClick();
        String year = String.valueOf(now.get(Calendar.YEAR) - 1);
        TestSupport.waitUntil(() -> year.equals(((TextView) a.findViewById(R.id.tvYear)).getText().toString()));
        assertEquals("2", ((TextView) a.findViewById(R.id.tvYearIn)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.tvMonthTotal)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.tvTodayTotal)).getText().toString());
    }

    // Collects every NumberPicker under v, depth first and in child order.
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void callLogIsAskedForWhicheverTabTheScreenReopensOn() {
        // The empty log shows Missed with 0. After both permissions are denied and the screen is
        // recreated, its request lists WRITE_CALL_LOG second.
        ActivityController<CallActivity> controller = open();
        showTab(controller.get(), 2, R.string.call_miss, 0);
        Shadows.shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG);
        controller.recreate();
        TestSupport.idle();
        String[] asked = Shadows.shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_CALL_LOG, asked[1]);
    }
}
