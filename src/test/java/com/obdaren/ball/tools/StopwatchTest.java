/*
 * Drives the stopwatch activity by tapping its begin and reset views and advancing the main
 * looper's clock, then reads the h:mm:ss:tenths display and the lap list. A single test walks the
 * whole cycle: start, two laps while running, stop, reset, and a long run after the reset. Each
 * step relies on the state the previous one left behind.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.tools.StopwatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** The stopwatch. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    private static void runFor(long millis) {
        // Moves the paused main looper's clock ahead and runs every task that falls due, so the
        // stopwatch's elapsed time follows this value exactly.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, and the frame after it (ButterKnife takes one tap per frame). */
    private static void tap(StopwatchActivity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static String text(StopwatchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lap(StopwatchActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rvRecord);
        // Creates and binds a fresh row holder for the position straight from the adapter, so the
        // text does not depend on which rows the list has laid out. View type 0 is used for every
        // row.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvItemStopwatch)).getText().toString();
    }

    @Test
    public void startLapStopAndResetAtRealSpeed() {
        StopwatchActivity a = TestSupport.openTool(TestSupport.app().getString(R.string.stopwatch),
                StopwatchActivity.class).get();
        tap(a, R.id.tvBegin);
        runFor(1000);
        assertEquals("0:00:01:0", text(a, R.id.tvStopwatch));
        // While the watch runs, the reset view shows the lap label, and tapping it records a lap
        // rather than resetting.
        assertEquals(a.getString(R.string.a_circle), text(a, R.id.tvReset));

        tap(a, R.id.tvReset);
        runFor(500);
        tap(a, R.id.tvReset);
        // Laps taken at 1.0 s and 1.5 s give two rows, newest first. Row 0 is lap 2, with a 0.5 s
        // lap and a 1.5 s total, and row 1 is lap 1.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvRecord)).getAdapter().getItemCount());
        String lapText = a.getString(R.string.circle_consume_time);
        String total = a.getString(R.string.last_time);
        assertEquals("2" + lapText + "0:00:00:5" + total + "0:00:01:5", lap(a, 0));
        assertEquals("1" + lapText + "0:00:01:0" + total + "0:00:01:0", lap(a, 1));

        tap(a, R.id.tvBegin);
        runFor(1000);
        // The tap on begin stopped the watch, so a further second of clock time leaves the display
        // at the last total of 1.5 s.
        assertEquals("0:00:01:5", text(a, R.id.tvStopwatch));
        tap(a, R.id.tvReset);
        assertEquals("0:00:00:0", text(a, R.id.tvStopwatch));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvRecord)).getAdapter().getItemCount());

        // Hours, zero-padded minutes and seconds, then tenths; counting on from a reset.
        tap(a, R.id.tvBegin);
        // 62 minutes and 3 seconds make 3723 s, so 3,723,400 ms must read as 1 hour, 02 minutes,
        // 03 seconds and 4 tenths.
        runFor(((60 + 2) * 60 + 3) * 1000 + 400);
        assertEquals("1:02:03:4", text(a, R.id.tvStopwatch));
    }
}
