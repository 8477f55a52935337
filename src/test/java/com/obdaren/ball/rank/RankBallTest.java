/*
 * Drives the ranking screen end to end. It saves local scores through the menu and seeds network
 * rows through RankSupport, then reads what the pagers and lists show. It also calls
 * HomeHelper.filterRecentByType and DataManageActivity.updateDeleteFlags directly on hand-built
 * rows. Helpers wait for the first network answer or for a new upload popup, turn string resources
 * into shown text and fake a pull-down gesture.
 */
package com.obdaren.ball.rank;

import static com.obdaren.ball.TestSupport.waitUntil;
import static com.obdaren.ball.rank.RankSupport.openRank;
import static com.obdaren.ball.rank.RankSupport.page;
import static com.obdaren.ball.rank.RankSupport.saveLocalScore;
import static com.obdaren.ball.rank.RankSupport.seed;
import static com.obdaren.ball.rank.RankSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.DataManageActivity;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.RankBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.GameDbHelper;
import unnamed.HomeHelper;

/** My rank, net rank and the score upload, with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RankBallTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own suffix for the names
     * it uploads.
     */
    private final String tag = Long.toString(System.nanoTime() % 1000000, 36);

    @Test
    public void myRankShowsLocalScoresPageByPage() {
        TestSupport.backend();
        MainActivity main = TestSupport.startApp().get();
        // Saves 1234 under Ann as a standard game. The standard page is index 0 and its rows live
        // in rvCommon.
        saveLocalScore(main, 1234, "Ann");
        RankBallActivity rank = openRank(main);
        waitUntil(() -> rank.mViewPager.getAdapter() != null);

        View standard = page(rank.mViewPager, 0);
        // Name and score are separate TextViews, so the joined text is "【Ann】|  1234|". The limit
        // list stays empty because no limit game was saved.
        assertTrue(shown(standard.findViewById(R.id.rvCommon)).contains("【Ann】|  1234|"));
        assertEquals("", shown(standard.findViewById(R.id.rvLimit)));
        View custom = page(rank.mViewPager, 1);
        // Only the custom page, index 1, has no rows, so only its empty view is visible.
        assertEquals(View.VISIBLE, custom.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, standard.findViewById(R.id.tvEmpty).getVisibility());

        // The tab labels drive the pager: custom selects page 1 and normal selects page 0, and the
        // clicked label becomes selected.
        rank.mTvCustom.performClick();
        TestSupport.idle();
        assertEquals(1, rank.mViewPager.getCurrentItem());
        assertTrue(rank.mTvCustom.isSelected());
        rank.mTvNormal.performClick();
        TestSupport.idle();
        assertEquals(0, rank.mViewPager.getCurrentItem());
        assertTrue(rank.mTvNormal.isSelected());
    }

    @Test
    public void netRankListsBackendRowsOnFourPagesAndPullReloads() throws Exception {
        seed("NetC-" + tag, 8000, "c-" + tag, "common");
        seed("NetL-" + tag, 7000, "l-" + tag, "limit");
        MainActivity main = TestSupport.startApp().get();
        RankBallActivity rank = openRank(main);
        // Ticking the net rank box swaps the local section for the network section.
        rank.cbNetRank.performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.llNetRank).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.llMyRank).getVisibility());

        View week = page(rank.vPagerNet, 0);
        // Rows are split by appType. The common row appears only in rvNetRank and the limit row
        // only in rvNetRankLimit.
        waitUntil(() -> shown(week.findViewById(R.id.rvNetRank)).contains("NetC-" + tag));
        assertFalse(shown(week.findViewById(R.id.rvNetRank)).contains("NetL-" + tag));
        assertTrue(shown(week.findViewById(R.id.rvNetRankLimit)).contains("NetL-" + tag));

        // The last period button selects page 3, the widest window, which still holds the seeded
        // row.
        rank.findViewById(R.id.rbLastAll).performClick();
        TestSupport.idle();
        assertEquals(3, rank.vPagerNet.getCurrentItem());
        View all = page(rank.vPagerNet, 3);
        assertTrue(shown(all.findViewById(R.id.rvNetRank)).contains("NetC-" + tag));

        // This row is added after the page loaded, so it only appears once the pull-down reloads
        // the list.
        seed("NetC2-" + tag, 7500, "c2-" + tag, "common");
        pull(all.findViewById(R.id.srlCommon));
        waitUntil(() -> shown(all.findViewById(R.id.rvNetRank)).contains("NetC2-" + tag));
    }

    @Test
    public void uploadAsksForANameThenUpdatesTheSameRow() {
        TestSupport.backend();
        MainActivity main = TestSupport.startApp().get();
        saveLocalScore(main, 1500, "Bo");
        RankBallActivity rank = openRank(main);
        // With a new best local score and no row uploaded yet, the popup offers an upload that
        // needs a name.
        PopupWindow add = awaitPopup(null);
        View v = add.getContentView();
        assertEquals(html(rank.getString(R.string.upload_score, 1500)), message(add));

        // Pressing OK with an empty name only shows a toast and leaves the popup open.
        v.findViewById(R.id.tvOk).performClick();
        assertEquals(rank.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((EditText) v.findViewById(R.id.metNetworkName)).setText("Bo-" + tag);
        // A name closes the popup and uploads. The row then appears on the week page.
        v.findViewById(R.id.tvOk).performClick();
        assertFalse(add.isShowing());
        View week = page(rank.vPagerNet, 0);
        waitUntil(() -> shown(week.findViewById(R.id.rvNetRank)).contains("Bo-" + tag + "|"));

        // A better game later: the row is offered for an update, without a name.
        rank.finish();
        saveLocalScore(main, 1800, "Bo");
        RankBallActivity again = openRank(main);
        // Passing the first popup makes awaitPopup wait for a new window, not the closed one.
        PopupWindow update = awaitPopup(add);
        v = update.getContentView();
        assertEquals(View.GONE, v.findViewById(R.id.metNetworkName).getVisibility());
        // An update needs no name: the field is hidden and the message carries the old score 1500
        // and the new 1800.
        assertEquals(html(rank.getString(R.string.update_score, 1500, 1800)), message(update));
        v.findViewById(R.id.tvOk).performClick();
        View week2 = page(again.vPagerNet, 0);
        waitUntil(() -> shown(week2.findViewById(R.id.rvNetRank)).contains("Bo-" + tag + "|"));
        // The leading space and trailing "|" match the score TextView alone. After the update,
        // 1800 replaces 1500 in the same row.
        waitUntil(() -> shown(week2.findViewById(R.id.rvNetRank)).contains(" 1800|"));
        assertFalse(shown(week2.findViewById(R.id.rvNetRank)).contains(" 1500|"));
    }

    @Test
    public void uploadIsOfferedFrom1000StandardOr300LimitOneOfferAtATime() {
        TestSupport.backend();
        // Writes scores straight into the local database, so no game has to be played.
        GameDbHelper scores = new GameDbHelper(TestSupport.app());
        // 999 standard and 299 limit are each one below the offer thresholds of 1000 and 300.
        scores.saveScore("standard", 999, 0);
        scores.saveScore("limit", 299, 10);
        MainActivity main = TestSupport.startApp().get();

        RankBallActivity rank = openRank(main);
        // Waiting for the network answer first makes the null check mean that no offer was made,
        // not that none was made yet.
        awaitNetLoaded(rank);
        assertNull(Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow());

        scores.saveScore("limit", 300, 10);
        rank.finish();
        rank = openRank(main);
        awaitNetLoaded(rank);
        // 300 limit now qualifies, and the limit offer shows. Cancel dismisses it.
        PopupWindow limit = awaitPopup(null);
        assertEquals(html(rank.getString(R.string.upload_score_limit, 300)), message(limit));
        limit.getContentView().findViewById(R.id.tvCancel).performClick();

        scores.saveScore("standard", 1000, 0);
        rank.finish();
        rank = openRank(main);
        awaitNetLoaded(rank);
        // With 1000 standard and 300 limit both qualifying, the standard offer shows.
        PopupWindow common = awaitPopup(limit);
        assertEquals(html(rank.getString(R.string.upload_score, 1000)), message(common));
        TestSupport.idle();
        // After idling, the same popup is still the latest, so the limit offer did not open on top
        // of it.
        assertEquals(common, Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow());
    }

    @Test
    public void recentWindowsKeepTheFirst20RowsOfEachTypeAndPeriod() {
        long now = System.currentTimeMillis();
        List<LinkedTreeMap<String, Object>> rows = new ArrayList<>();
        long day = 24 * 3600 * 1000L;
        // Rows aged 1, 10, 40 and 100 days fall into successively wider windows. Period 0 takes
        // only d1, 1 adds d10, 2 adds d40 and 3 adds d100.
        LinkedTreeMap<String, Object> d1 = row("common", now - day);
        LinkedTreeMap<String, Object> d10 = row("common", now - 10 * day);
        LinkedTreeMap<String, Object> d40 = row("common", now - 40 * day);
        LinkedTreeMap<String, Object> d100 = row("common", now - 100 * day);
        LinkedTreeMap<String, Object> limit = row("limit", now - day);
        rows.add(d1);
        rows.add(limit);
        rows.add(d10);
        rows.add(d40);
        rows.add(d100);

        assertEquals(list(d1), HomeHelper.filterRecentByType(0, now, "common", rows));
        assertEquals(list(d1, d10), HomeHelper.filterRecentByType(1, now, "common", rows));
        assertEquals(list(d1, d10, d40), HomeHelper.filterRecentByType(2, now, "common", rows));
        assertEquals(list(d1, d10, d40, d100), HomeHelper.filterRecentByType(3, now, "common", rows));
        // Filtering by type leaves out the common rows, so the limit window holds only the limit
        // row.
        assertEquals(list(limit), HomeHelper.filterRecentByType(3, now, "limit", rows));

        // A row in no window of the last 90 days is unused; the rest are kept.
        DataManageActivity.updateDeleteFlags(rows);
        assertEquals(Boolean.TRUE, d100.get("isDelete"));
        assertEquals(Boolean.FALSE, d40.get("isDelete"));
        assertEquals(Boolean.FALSE, limit.get("isDelete"));

        // 25 rows one second apart, newest first, all inside window 0. The window keeps list order
        // and cuts at 20.
        List<LinkedTreeMap<String, Object>> many = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            many.add(row("common", now - i * 1000L));
        }
        assertEquals(many.subList(0, 20), HomeHelper.filterRecentByType(0, now, "common", many));
        DataManageActivity.updateDeleteFlags(many);
        assertEquals(Boolean.FALSE, many.get(19).get("isDelete"));
        // Index 19 is the 20th row and is still kept. Index 20 is in no window, so it is flagged
        // for deletion.
        assertEquals(Boolean.TRUE, many.get(20).get("isDelete"));
    }

    // ------------------------------------------------------------------ helpers

    private static LinkedTreeMap<String, Object> row(String appType, long time) {
        // Second-precision time in the default zone is enough here, because rows are at least a
        // second apart.
        LinkedTreeMap<String, Object> row = new LinkedTreeMap<>();
        row.put("appType", appType);
        row.put("rowUpdateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        return row;
    }

    @SafeVarargs
    private static List<LinkedTreeMap<String, Object>> list(LinkedTreeMap<String, Object>... rows) {
        // Builds an ArrayList so assertEquals compares element by element against the helper's
        // returned list.
        List<LinkedTreeMap<String, Object>> list = new ArrayList<>();
        for (LinkedTreeMap<String, Object> r : rows) {
            list.add(r);
        }
        return list;
    }

    /** The first network answer has been shown (it shows the limit title on the first page). */
    private static void awaitNetLoaded(RankBallActivity rank) {
        // Page 0 shows the limit title only after data arrives, so its visibility signals the
        // first answer.
        waitUntil(() -> rank.vPagerNet.getAdapter() != null
                && page(rank.vPagerNet, 0).findViewById(R.id.tvLimitTitle).getVisibility() == View.VISIBLE);
    }

    /** The upload popup that shows after {@code before}. */
    private static PopupWindow awaitPopup(PopupWindow before) {
        // Compares by identity, so a popup reused from before does not count. Only a different,
        // showing window ends the wait.
        waitUntil(() -> {
            PopupWindow p = Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow();
            return p != null && p != before && p.isShowing();
        });
        PopupWindow p = Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow();
        assertNotSame(before, p);
        return p;
    }

    private static String html(String text) {
        // String resources hold markup. Html.fromHtml drops it, so the result matches the plain
        // text the TextView shows.
        return Html.fromHtml(text).toString();
    }

    private static String message(PopupWindow popup) {
        // Reads the popup's message TextView as plain text, to compare with html().
        return ((TextView) popup.getContentView().findViewById(R.id.tvMessage)).getText().toString();
    }

    /** A finger pulls the list down and lets go. */
    private static void pull(View refresh) {
        // Four events 50 ms apart at x = 100: down at y = 10, moves to 400 and 900, then up at
        // 900. That is a downward drag of 890 px.
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 400, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(e);
            // MotionEvent.obtain takes events from a pool, so each is recycled once dispatched.
            e.recycle();
        }
    }
}
