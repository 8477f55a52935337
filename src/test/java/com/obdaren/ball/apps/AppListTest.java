/*
 * Opens the app list from the home drawer with three fake packages installed and checks its user
 * and system tabs. The checks cover the counts in the tab titles, search that ignores case,
 * reloading when a package-added broadcast arrives, the uninstall intent from a row's popup menu,
 * and that two overlapping reloads list each app once. Packages are installed through Phone before
 * the app starts. Setup waits on the user tab title because loading finishes after the screen
 * opens. tab reads any TextView by id, search types into the filter and lets queued work run, and
 * labels lays the list out before reading the row labels.
 */
package com.obdaren.ball.apps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private AppActivity apps;
    private View list;

    @Before
    public void openFromDrawer() {
        Phone.install("com.example.maps", "Maps Pro", 2, false);
        Phone.install("com.example.notes", "Notes", 1, false);
        Phone.install("com.example.core", "Core Services", 1, true);
        MainActivity main = TestSupport.startApp().get();
        TestSupport.openDrawerCell(main, main.getString(R.string.share_app));
        apps = TestSupport.follow(main, AppActivity.class).get();
        list = apps.findViewById(R.id.rvCommon);
        // The count of 3 is Maps Pro, Notes and the app itself, listed as Color Lines; Core
        // Services is installed with the system flag set and is only seen on the system tab.
        TestSupport.waitUntil(() -> tab(R.id.cbDownload).equals(apps.getString(R.string.share_app) + "(3)"));
    }

    @Test
    public void userTabCountsSearchesReloadsOnInstallAndOffersActions() {
        assertEquals(Arrays.asList("Color Lines", "Maps Pro", "Notes"), labels());

        search("MAP");
        assertEquals(Arrays.asList("Maps Pro"), labels());
        // The result count follows the filter: one row for "MAP".
        assertEquals("1" + apps.getString(R.string.records), tab(R.id.tvResultNum));
        search("");

        Phone.install("com.example.radio", "Radio", 1, false);
        // Installing alone does not change the list; the broadcast starts the reload, which the
        // test awaits through the title reaching (4).
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
        TestSupport.waitUntil(() -> tab(R.id.cbDownload).endsWith("(4)"));
        assertEquals(Arrays.asList("Color Lines", "Maps Pro", "Notes", "Radio"), labels());

        // The true flag opens the row's popup menu, which is then read from the latest popup
        // window and laid out so its items can be clicked.
        TestSupport.clickRow(list, "Notes", true);
        View menu = Shadows.shadowOf(apps.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.layout(menu, 800);
        TestSupport.clickRow(menu, apps.getString(R.string.uninstall_app), false);
        Intent uninstall = Shadows.shadowOf(apps.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
    }

    @Test
    public void searchIgnoresCaseOnBothTabsAndEmptyShowsAll() {
        search("oTE");
        assertEquals(Arrays.asList("Notes"), labels());

        apps.findViewById(R.id.cbSystem).performClick();
        TestSupport.waitUntil(() -> tab(R.id.cbSystem).startsWith(apps.getString(R.string.system_app) + "("));
        search("core");
        assertEquals(Arrays.asList("Core Services"), labels());
        search("zzz");
        assertEquals("0" + apps.getString(R.string.records), tab(R.id.tvResultNum));

        apps.findViewById(R.id.cbDownload).performClick();
        search("");
        assertEquals(Arrays.asList("Color Lines", "Maps Pro", "Notes"), labels());
    }

    @Test
    public void overlappingReloadsListEachAppOnce() {
        for (int i = 0; i < 40; i++) {
            Phone.install("com.example.app" + i, "App " + i, 1, false);
        }
        // A one-element array lets the anonymous watcher count changes to the title; the wait ends
        // after two changes, one for each broadcast.
        int[] titles = {0};
        ((TextView) apps.findViewById(R.id.cbDownload)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                titles[0]++;
            }
        });
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app0")));
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app1")));
        TestSupport.waitUntil(() -> titles[0] == 2);
        // 43 is the 40 new apps plus Color Lines, Maps Pro and Notes; an app listed by both
        // reloads would raise it.
        assertEquals(apps.getString(R.string.share_app) + "(43)", tab(R.id.cbDownload));
        assertEquals("43" + apps.getString(R.string.records), tab(R.id.tvResultNum));
    }

    private String tab(int id) {
        return ((TextView) apps.findViewById(id)).getText().toString();
    }

    private void search(String text) {
        ((EditText) apps.findViewById(R.id.etSearch)).setText(text);
        TestSupport.idle();
    }

    private java.util.List<String> labels() {
        // Laying out at height 2000 makes the list bind its rows, so their labels can be read.
        TestSupport.layout(list, 2000);
        return TestSupport.texts(list, R.id.tvAppLabel);
    }
}
