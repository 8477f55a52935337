package com.obdaren.ball.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.download.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: search suggestions come from the backend stand-in through the app's ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionTest {

    @Test
    public void aPrefixGetsEarlierSearchesAsSuggestions() {
        TestSupport.backend();
        String tag = Long.toString(System.nanoTime() % 1000000, 36);
        MainActivity main = TestSupport.startApp().get();
        main.findViewById(R.id.ivMainMenu).performClick();
        TestSupport.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tvMenuTools).performClick();
        tapDrawerCell(main, main.getString(R.string.a_v_download));
        MainDLActivity browser = TestSupport.follow(main, MainDLActivity.class).get();
        browser.findViewById(R.id.tvHomeSearch).performClick();
        TestSupport.idle();
        SearchActivity search = TestSupport.follow(browser, SearchActivity.class).get();
        EditText field = search.findViewById(R.id.etSearch);
        RecyclerView suggestions = search.findViewById(R.id.rvSuggest);

        field.setText("连珠" + tag + "攻略");
        await(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(0, suggestions.getAdapter().getItemCount());
        field.setText("连珠" + tag);
        await(() -> suggestions.getAdapter().getItemCount() == 1);
        assertEquals("连珠" + tag + "攻略", text(suggestions));
    }

    private static String text(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvSuggestContent)).getText().toString();
    }

    private static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            TestSupport.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void tapDrawerCell(MainActivity main, String label) {
        RecyclerView sections = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            sections.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            sections.layout(0, 0, 600, 800);
            View cell = find(sections, label);
            if (cell != null) {
                while (!(cell.getParent() instanceof RecyclerView)) {
                    cell = (View) cell.getParent();
                }
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer cell " + label);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
