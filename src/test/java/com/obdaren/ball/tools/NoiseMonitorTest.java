/*
 * Checks the noise meter activity against a fake microphone in which every sample equals the
 * amplitude field, so the test fixes the level of each reading. open() installs that source before
 * the activity starts. hear() changes the amplitude and then lets 100 ms of main-looper time pass
 * so the next reading picks it up. The assertions read the dB text, the progress bars, the max and
 * min labels and which band label is lit. The amplitude is volatile because the source may read it
 * on a thread other than the test's.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.tools.NoiseMonitorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Arrays;

/** The noise meter: 8 kHz 16-bit PCM from the microphone, read every 100 ms. */
@RunWith(RobolectricTestRunner.class)
public class NoiseMonitorTest {

    /** Amplitude of the sound at the microphone: every sample is this loud. */
    private volatile short amplitude;

    @After
    public void tearDown() {
        // The audio source is set through a static call, so it is cleared after each test and does
        // not carry into the next one.
        ShadowAudioRecord.clearSource();
    }

    private NoiseMonitorActivity open(int firstAmplitude) {
        // Set before the source is installed and the activity opened, so even the first reading
        // uses this level.
        amplitude = (short) firstAmplitude;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Fills exactly the requested slice and reports all size samples as read. The
                // short casts in open and hear wrap anything above 32767 to a negative value, so
                // test levels stay within that range.
                Arrays.fill(data, offset, offset + size, amplitude);
                return size;
            }
        });
        return TestSupport.openTool(TestSupport.app().getString(R.string.noise_monitor),
                NoiseMonitorActivity.class).get();
    }

    /** The sound changes, and the next reading (100 ms on) picks it up. */
    private void hear(int level) {
        amplitude = (short) level;
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(NoiseMonitorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The band label that is highlighted, 1 (up to 40 dB) to 5 (over 120 dB). */
    private static int band(NoiseMonitorActivity a) {
        // Position i in this array is band i + 1, so the order of these ids sets the band numbers.
        int[] labels = {R.id.tvNoiseStand1, R.id.tvNoiseStand2, R.id.tvReset, R.id.tvBegin, R.id.tvStopwatch};
        int lit = 0;
        for (int i = 0; i < labels.length; i++) {
            // A label counts as lit when its colour is anything but grey #999999. The assert fails
            // if a second label is lit, and 0 comes back when none is.
            if (((TextView) a.findViewById(labels[i])).getCurrentTextColor() != Color.parseColor("#999999")) {
                assertEquals("one band at a time", 0, lit);
                lit = i + 1;
            }
        }
        return lit;
    }

    @Test
    public void levelInDbWithMaxMinBarsAndBand() {
        // Mean square of samples of amplitude 1000 is 10^6: 60 dB.
        NoiseMonitorActivity a = open(1000);
        assertEquals("60db", text(a, R.id.tvDbCurr));
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.pbNoiseMonitorCurr)).getProgress());
        assertEquals("Max\n60db", text(a, R.id.tvDbMax));
        assertEquals("Min\n50db", text(a, R.id.tvDbMin));

        // Amplitude 100 gives a mean square of 10^4, which is 40 dB and lowers Min. Then 10000
        // gives 10^8, which is 80 dB and raises Max, while Min stays at 40.
        hear(100);
        assertEquals("40db", text(a, R.id.tvDbCurr));
        assertEquals("Min\n40db", text(a, R.id.tvDbMin));
        hear(10000);
        assertEquals("80db", text(a, R.id.tvDbCurr));
        assertEquals("Max\n80db", text(a, R.id.tvDbMax));
        assertEquals(53, ((ProgressBar) a.findViewById(R.id.pbNoiseMonitorMax)).getProgress());
        assertEquals("Min\n40db", text(a, R.id.tvDbMin));
    }

    @Test
    public void bandEdges() {
        NoiseMonitorActivity a = open(100);
        assertEquals(1, band(a));
        // Each row holds an amplitude, its dB and its band, with pairs on either side of each
        // edge. For example, 113² = 12769 gives 10·log10 ≈ 41.06, shown as 41 in band 2. Amplitude
        // 1000 gives 60, still band 2, while 1123 gives ≈ 61.0 in band 3. The largest 16-bit
        // sample, 32767, reaches only 90 dB, so band 5 cannot occur here.
        int[][] levels = {{113, 41, 2}, {1000, 60, 2}, {1123, 61, 3}, {10000, 80, 3}, {11221, 81, 4}, {32767, 90, 4}};
        for (int[] l : levels) {
            hear(l[0]);
            assertEquals(l[1] + "db", text(a, R.id.tvDbCurr));
            assertEquals(l[1] + " dB", l[2], band(a));
        }
    }
}
