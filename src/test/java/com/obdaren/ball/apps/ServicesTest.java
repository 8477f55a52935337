/*
 * Checks the running-services screen, which groups the services the activity manager reports by
 * their package. It installs two packages with labels, gives the activity manager four services,
 * opens the screen by its intent and reads the rows. A long press on a row opens a menu, and its
 * uninstall item acts on that row's package.
 */
package com.obdaren.ball.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.ServicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void servicesGroupPerPackageAndLongPressActsOnThatRow() {
        // Both packages are installed first, so the screen can show labels for the packages that
        // own the services below.
        Phone.install("com.example.music", "Music", 1, false);
        Phone.install("com.example.maps", "Maps", 1, false);
        ActivityManager am = (ActivityManager) TestSupport.app().getSystemService(Context.ACTIVITY_SERVICE);
        // Music has three services in two processes: pid 100 runs the two services in
        // com.example.music and pid 101 runs the one in com.example.music:sync. Maps has one
        // service in one process, so there are four services in all.
        Shadows.shadowOf(am).setServices(Arrays.asList(
                Phone.service("com.example.music", "com.example.music.PlayerService", "com.example.music", 100),
                Phone.service("com.example.music", "com.example.music.CacheService", "com.example.music", 100),
                Phone.service("com.example.music", "com.example.music.SyncService", "com.example.music:sync", 101),
                Phone.service("com.example.maps", "com.example.maps.LocationService", "com.example.maps", 200)));
        MainActivity main = TestSupport.startApp().get();
        // Listed in the drawer only below API 26; on this phone the screen is reached by its intent.
        main.startActivity(new Intent(main, ServicesActivity.class));
        ServicesActivity services = TestSupport.follow(main, ServicesActivity.class).get();
        TextView title = services.findViewById(R.id.tvTitle);
        // Services load off the main thread, so the test waits for the title; the count 4 in the
        // title is the total number of services, not the number of packages.
        TestSupport.waitUntil(() -> title.getText().toString().equals("后台服务(4)"));

        View list = services.findViewById(R.id.rvCommon);
        // The list is laid out with a height of 2000 so that both rows exist before their texts
        // are read.
        TestSupport.layout(list, 2000);
        // One row per package, with Maps before Music; Music's three services across two processes
        // are counted from the pids above.
        assertEquals(Arrays.asList("Maps (1个服务 1个进程)", "Music (3个服务 2个进程)"),
                TestSupport.texts(list, R.id.tvAppLabel));
        // Index 1 is Music's row, in the order asserted just above.
        String music = TestSupport.texts(list, R.id.tvServiceAndProcessName).get(1);
        assertTrue(music, music.contains(".PlayerService") && music.contains(".CacheService")
                && music.contains("进程名：com.example.music:sync"));

        // A long press on the Music row opens a menu for that package; item 1 of that menu is
        // uninstall.
        TestSupport.clickRow(list, "Music", true);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("卸载程序", menu.getAdapter().getItem(1).toString());
        menu.performItemClick(null, 1, 1);
        // Uninstall starts ACTION_DELETE with a package: URI for the pressed row's package, not
        // for the first row.
        Intent uninstall = Shadows.shadowOf(services.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.music", uninstall.getDataString());
    }
}
