/*
 * Checks the parcel query screen. An empty number only shows a toast, while a number sent by the
 * query icon or by Enter opens WebViewActivity on the kuaidi100 result URL. Each query goes into a
 * history list, newest first. open writes the stored history into key_express_history2 before the
 * screen starts, as comma-separated number:value pairs. The tests check a cap of 30 rows, one row
 * per number, and that numbers holding a comma or colon survive. query returns the next started
 * activity, or null when nothing was started.
 */
package com.obdaren.ball.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.WebViewActivity;
import com.obdaren.ball.activity.tools.ExpressQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class ExpressQueryTest {

    private ExpressQueryActivity express;

    private void open(String storedHistory) {
        MainActivity main = TestSupport.startApp().get();
        SpUtils.put("key_express_history2", storedHistory);
        TestSupport.openDrawerCell(main, "快递查询");
        express = TestSupport.follow(main, ExpressQueryActivity.class).get();
    }

    @Test
    public void queryOpensTrackingPageAndHistoryRowQueriesAgain() {
        open("");
        query("", false);
        assertEquals("请输入快递单号！", ShadowToast.getTextOfLatestToast());
        // An empty number starts nothing.
        assertNull(Shadows.shadowOf(express).getNextStartedActivity());

        assertTrackingPage(query("SF1234567", false), "SF1234567");
        assertTrackingPage(query("YT7654321", true), "YT7654321");
        // The newest query is listed first.
        assertEquals(List.of("单号(YT7654321)", "单号(SF1234567)"), history());

        TestSupport.clickRow(express.findViewById(R.id.recyclerView), "单号(SF1234567)", false);
        assertTrackingPage(Shadows.shadowOf(express).getNextStartedActivity(), "SF1234567");
    }

    @Test
    public void historyKeepsThirtyNewestAndEachNumberOnce() {
        // Thirty entries are stored: 12345 with the largest value, then 1001 to 1029 with values
        // falling by one, so the list starts full.
        StringBuilder stored = new StringBuilder("12345:1700000000000");
        for (int i = 1; i < 30; i++) {
            stored.append(",").append(1000 + i).append(":").append(1700000000000L - i);
        }
        open(stored.toString());
        assertEquals(30, history().size());

        query("234", false);
        query("12345", true);
        List<String> rows = history();
        assertEquals(30, rows.size());
        // Adding 234 pushes out 1029, the oldest; querying 12345 again neither adds a row nor
        // moves it, so it stays second and 1028 ends the list.
        assertEquals(List.of("单号(234)", "单号(12345)", "单号(1001)"), rows.subList(0, 3));
        assertEquals("单号(1028)", rows.get(29));
    }

    @Test
    public void numbersWithCommaOrColonKeepWholeHistoryRows() {
        open("");
        // The comma and colon are the separators of the stored form, so these numbers check that
        // rows are not split on them.
        query("SF12,34", false);
        query("YT:56", false);
        assertEquals(List.of("单号(YT:56)", "单号(SF12,34)"), history());
        TestSupport.clickRow(express.findViewById(R.id.recyclerView), "单号(SF12,34)", false);
        assertTrackingPage(Shadows.shadowOf(express).getNextStartedActivity(), "SF12,34");
    }

    private Intent query(String number, boolean withEnter) {
        EditText field = express.findViewById(R.id.metExpressNo);
        field.setText(number);
        if (withEnter) {
            // Only the ACTION_UP of Enter is sent, so the field is expected to react to the key's
            // release.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            express.findViewById(R.id.ivExpressQuery).performClick();
        }
        TestSupport.idle();
        return Shadows.shadowOf(express).getNextStartedActivity();
    }

    private void assertTrackingPage(Intent intent, String number) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("type_load_url", intent.getStringExtra("type"));
        assertEquals("https://m.kuaidi100.com/result.jsp?nu=" + number, intent.getStringExtra("url"));
    }

    private List<String> history() {
        View list = express.findViewById(R.id.recyclerView);
        // Height 20000 lets all thirty rows bind, not just those on one screen.
        TestSupport.layout(list, 20000);
        return TestSupport.texts(list, R.id.tvName);
    }
}
