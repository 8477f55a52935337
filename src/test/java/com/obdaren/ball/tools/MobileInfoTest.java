/*
 * Seeds a sticky battery broadcast, the activity manager's memory info and data-partition stats,
 * then opens the phone-info screen from the main drawer with READ_PHONE_STATE denied. Checks the
 * battery, memory, storage and system texts and progress bars, and that the screen still asks for
 * the phone state.
 */
package com.obdaren.ball.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.MobileInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.CommonUtils;

/** Phone info on a phone with a known battery, free memory and data partition. */
@RunWith(RobolectricTestRunner.class)
public class MobileInfoTest {

    @After
    public void tearDown() {
        // Clears the registered partition stats so that they do not carry over into other tests.
        ShadowStatFs.reset();
    }

    private static String text(MobileInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int bar(MobileInfoActivity a, int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    @Test
    public void batteryMemoryStorageAndSystemShowAndThePhoneStateIsAskedFor() {
        Context app = TestSupport.app();
        // Level 45 of scale 50 gives 90%. The temperature 312 is in tenths of a degree and shows
        // as 31.2.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB reported as free memory.
        memory.availMem = 512L * 1024 * 1024;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1000 blocks in total and 250 free and available, so the used share is (1000 - 250) /
        // 1000 = 75%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);

        MainActivity main = TestSupport.startApp().get();
        // Denied before the screen opens, so the screen's request can be read afterwards.
        Shadows.shadowOf(TestSupport.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.openDrawerCell(main, main.getString(R.string.mobile_info_query));
        MobileInfoActivity a = TestSupport.follow(main, MobileInfoActivity.class).get();
        TestSupport.idle();

        assertTrue(text(a, R.id.phone_battery_level).startsWith(a.getString(R.string.battery) + "90%"));
        assertTrue(text(a, R.id.phone_battery_level).endsWith(String.format(a.getString(R.string.temperature), 31.2)));
        assertEquals(90, bar(a, R.id.phone_power_bar));
        assertTrue(text(a, R.id.mem_total).endsWith(a.getString(R.string.free) + CommonUtils.formatSize(memory.availMem)));
        // The text before the free label, trimmed, is the total capacity: 1000 × BLOCK_SIZE bytes.
        assertEquals(a.getString(R.string.total_capacity) + CommonUtils.formatSize(1000L * ShadowStatFs.BLOCK_SIZE),
                text(a, R.id.memory_internal_total).split(a.getString(R.string.free))[0].trim());
        assertEquals(75, bar(a, R.id.phone_internal_storage_bar));
        assertTrue(text(a, R.id.tvSystemInfo).startsWith(a.getString(R.string.android_version) + android.os.Build.VERSION.RELEASE));
        assertTrue(text(a, R.id.tvHardwareInfo).startsWith(a.getString(R.string.mobile_type) + android.os.Build.MANUFACTURER));

        // Without the phone state all of the above shows, and the screen asks for it.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
    }
}
