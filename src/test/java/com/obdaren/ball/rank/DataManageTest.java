/*
 * Seeds backend rows as other devices would, opens data management from the ranking screen and
 * runs its three delete actions in order: delete the selected row, delete unused rows, then purge
 * soft-deleted rows. Each action opens a confirmation dialog that confirm accepts. The list is
 * checked after each step.
 */
package com.obdaren.ball.rank;

import static com.obdaren.ball.TestSupport.waitUntil;
import static com.obdaren.ball.rank.RankSupport.openRank;
import static com.obdaren.ball.rank.RankSupport.row;
import static com.obdaren.ball.rank.RankSupport.seed;
import static com.obdaren.ball.rank.RankSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.DataManageActivity;
import com.obdaren.ball.activity.RankBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Data management, reached from the ranking screen. */
@RunWith(RobolectricTestRunner.class)
public class DataManageTest {

    @Test
    public void listsRowsDeletesSelectedAndUnusedThenPurges() throws Exception {
        // nanoTime modulo 1000000 written in base 36 gives at most four characters (999999 is
        // "lfls"). The suffix keeps this run's names apart from rows that other tests or runs left
        // on the backend.
        String tag = Long.toString(System.nanoTime() % 1000000, 36);
        seed("DmA" + tag, 6000, "dmA" + tag, "common");
        // 21 limit rows: the lowest falls out of every top-20 window.
        for (int i = 1; i <= 21; i++) {
            // The score equals i, so Dm01 has score 1 and Dm21 has score 21.
            seed(String.format("Dm%02d", i) + tag, i, "dm" + i + tag, "limit");
        }
        RankBallActivity rank = openRank(TestSupport.startApp().get());
        rank.tvDataManage.performClick();
        TestSupport.idle();
        DataManageActivity manage = TestSupport.follow(rank, DataManageActivity.class).get();
        RecyclerView list = manage.findViewById(R.id.rvCommon);
        waitUntil(() -> shown(list).contains("(DmA" + tag + ")"));
        // A list row shows the score and the imei, each in parentheses, separated by a
        // non-breaking space.
        assertTrue(shown(list).contains("(6000)\u00a0(dmA" + tag + ")"));

        // Clicking the row selects it, so the count in the delete message is 1.
        row(list, "(DmA" + tag + ")").performClick();
        manage.findViewById(R.id.tvDelSelect).performClick();
        confirm("确定要删除1条数据吗？");
        waitUntil(() -> !shown(list).contains("(DmA" + tag + ")"));

        TestSupport.idle();
        manage.findViewById(R.id.tvDelUnuse).performClick();
        // Null skips the message check and only presses the positive button.
        confirm(null);
        waitUntil(() -> !shown(list).contains("(Dm01" + tag + ")"));
        // Only the lowest limit row is unused. Dm21 is still in a top-20 window, so it survives.
        assertTrue(shown(list).contains("(Dm21" + tag + ")"));

        TestSupport.idle();
        manage.findViewById(R.id.tvClearDel).performClick();
        confirm("确定要清空已软删除的所有数据吗？");
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已清空"));
        // Strips every non-digit from the toast and reads the rest as the purged count. It must be
        // at least 2, for DmA and Dm01, and may be more when older soft-deleted rows exist.
        int purged = Integer.parseInt(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        assertTrue(purged >= 2);
    }

    /**
     * Takes the latest AlertDialog and asserts that it is showing. It checks the message only when
     * one is given, presses OK and idles so the click's work runs before the caller waits.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (message != null) {
            assertEquals(message, Shadows.shadowOf(dialog).getMessage().toString());
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
