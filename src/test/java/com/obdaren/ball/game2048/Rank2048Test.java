/*
 * Drives the 2048 ranking screen from end to end under Robolectric. It posts other phones' scores
 * to the backend over HTTP and saves a local record, then reaches Rank2048Activity through the
 * 2048 game's rank button. It checks the network pages, the local page, the upload offer shown as
 * a popup, pull to refresh, and the update offer that a better local record brings on a later
 * visit. The rank field holds whichever rank screen is open, and page, names and waitForOffer read
 * through it.
 */
package com.obdaren.ball.game2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.game.Game2048Activity;
import com.obdaren.ball.activity.game.Rank2048Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import unnamed.DataManager;

@RunWith(RobolectricTestRunner.class)
public class Rank2048Test {

    /**
     * Reassigned when the screen is reopened, so the helpers read the live activity rather than
     * the finished one.
     */
    private Rank2048Activity rank;

    @Test
    public void networkAndLocalPagesRefreshAndALocalBestIsOfferedForUploadThenUpdate() throws Exception {
        TestSupport.backend();
        // Posted before the app starts, so the first network load already holds Bob at 30000 and
        // Cy at 9000.
        post("Bob", 30000, "bob-phone");
        post("Cy", 9000, "cy-phone");
        MainActivity main = TestSupport.startApp().get();
        DataManager.getInstance().saveRecord("Ann", 2048, 12000);
        TestSupport.openDrawerCell(main, "2048");
        Game2048Activity game = TestSupport.follow(main, Game2048Activity.class).get();
        game.findViewById(R.id.ivRank2048).performClick();
        TestSupport.idle();
        rank = TestSupport.follow(game, Rank2048Activity.class).get();

        // The network answer arrives, and the local best (12000 >= 10000, not on the board yet) is offered.
        PopupWindow offer = waitForOffer(null);
        // Position 0 lists the board with the highest score first, so Bob's 30000 comes before
        // Cy's 9000.
        assertEquals(Arrays.asList("Bob", "Cy"), names(0));
        // Each page is read at whatever item the button selected, so the test does not need to
        // know each button's pager position.
        for (int page : new int[]{R.id.rbLast1m, R.id.rbLast3m, R.id.rbLastAll}) {
            rank.findViewById(page).performClick();
            TestSupport.idle();
            assertEquals(Arrays.asList("Bob", "Cy"), names(rank.vPagerNet.getCurrentItem()));
        }
        rank.findViewById(R.id.rbLocalData).performClick();
        TestSupport.idle();
        // The local page sits at position 4, and page(4) finds it only after the pager has moved
        // there.
        assertEquals("Ann", names(4).get(0));
        assertEquals("12000", TestSupport.texts(page(4), R.id.tvRankScore).get(0));

        View popup = offer.getContentView();
        assertTrue(((TextView) popup.findViewById(R.id.tvMessage)).getText().toString().contains("12000"));
        // While the name field is empty, the first OK is refused with a toast and the popup stays
        // open.
        popup.findViewById(R.id.tvOk).performClick();
        assertEquals(rank.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertTrue("a name is needed to add", offer.isShowing());
        ((EditText) popup.findViewById(R.id.metNetworkName)).setText("Ann");
        popup.findViewById(R.id.tvOk).performClick();
        // Returning to position 0 attaches page(0) again. The wait covers the upload and the
        // reload, after which Ann's 12000 sits between 30000 and 9000.
        rank.findViewById(R.id.rbLast1w).performClick();
        TestSupport.waitUntil(() -> names(0).equals(Arrays.asList("Bob", "Ann", "Cy")));

        // Pull to refresh reloads the board.
        post("Dee", 20000, "dee-phone");
        // The page view itself is the refresh layout, so the drag is sent to it.
        pull(page(0));
        TestSupport.waitUntil(() -> names(0).equals(Arrays.asList("Bob", "Dee", "Ann", "Cy")));

        // A better local best later is offered as an update of this phone's row, without a name.
        DataManager.getInstance().saveRecord("Ann", 4096, 15000);
        // Finishing and reopening from the game makes the new screen compare the 15000 record with
        // the board again.
        rank.finish();
        game.findViewById(R.id.ivRank2048).performClick();
        TestSupport.idle();
        rank = TestSupport.follow(game, Rank2048Activity.class).get();
        // The old popup is passed in so that an earlier offer that is still the latest popup is
        // not taken for the new one.
        offer = waitForOffer(offer);
        popup = offer.getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.metNetworkName).getVisibility());
        popup.findViewById(R.id.tvOk).performClick();
        // There are four scores, not five: Ann's row changed from 12000 to 15000 in place and
        // keeps third place.
        TestSupport.waitUntil(() -> TestSupport.texts(page(0), R.id.tvRankScore).equals(Arrays.asList("30000", "20000", "15000", "9000")));
        assertEquals(Arrays.asList("Bob", "Dee", "Ann", "Cy"), names(0));
    }

    private PopupWindow waitForOffer(PopupWindow old) {
        // A one-slot array is used because the lambda cannot assign a local variable.
        PopupWindow[] found = new PopupWindow[1];
        TestSupport.waitUntil(() -> {
            found[0] = Shadows.shadowOf(rank.getApplication()).getLatestPopupWindow();
            return found[0] != null && found[0] != old && found[0].isShowing();
        });
        return found[0];
    }

    /** The page view at this pager position (only pages next to the current one are attached). */
    private View page(int position) throws Exception {
        ViewPager pager = rank.vPagerNet;
        // ViewPager keeps each page's position in a private LayoutParams field, which is read by
        // reflection because a child's index need not match its position.
        Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
        field.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (field.getInt(child.getLayoutParams()) == position) {
                // The page is laid out before it is returned so that its rows exist when their
                // texts are read.
                TestSupport.layout(child, 3000);
                return child;
            }
        }
        throw new AssertionError("page " + position + " not attached");
    }

    private List<String> names(int position) throws Exception {
        return TestSupport.texts(page(position), R.id.tvRankName);
    }

    private static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves to 300 and then 700, and lifts at 700. That is a
        // 690-pixel drag downward at x 100, with 50 ms between events.
        float[] ys = {10, 300, 700, 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /** Another phone's score, added to the backend as the app adds one. */
    private static void post(String name, int score, String imei) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.backend.example/gameData/add").openConnection();
        c.setDoOutput(true);
        // Only the name is URL-encoded; the other fields are numbers or plain ids.
        String form = "gameType=2048&appType=512&scores=" + score + "&imei=" + imei + "&name=" + URLEncoder.encode(name, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request, and any answer other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
