/*
 * Checks the common-numbers screen opened from the drawer. It should create commonnum.db in the
 * files dir and list six groups, collapsed at first. A tap expands a group, and confirming a
 * number starts ACTION_CALL. Search filters the numbers by name, ignoring case. open can deny
 * storage first; when storage is granted it waits until all six group rows show, and otherwise the
 * test answers the permission request itself.
 */
package com.obdaren.ball.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.CommonNumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonNumTest {

    private static final List<String> GROUPS = List.of("紧急求助", "政务服务", "银行", "通信运营商", "快递物流", "交通出行");

    private CommonNumActivity numbers;
    private View list;

    private ActivityController<CommonNumActivity> open(boolean storageGranted) {
        MainActivity main = TestSupport.startApp().get();
        if (!storageGranted) {
            Shadows.shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        TestSupport.openDrawerCell(main, "常用号码");
        ActivityController<CommonNumActivity> controller = TestSupport.follow(main, CommonNumActivity.class);
        numbers = controller.get();
        list = numbers.findViewById(R.id.rvCommonNum);
        if (storageGranted) {
            // Waits for the group rows, since the list fills after the screen opens.
            TestSupport.waitUntil(() -> texts(R.id.tvGroup).size() == GROUPS.size());
        }
        return controller;
    }

    @Test
    public void shippedNumbersListWithFlagsExpandAndCallOnConfirm() {
        open(true);
        assertTrue(new File(numbers.getFilesDir(), "commonnum.db").exists());
        assertEquals(GROUPS, texts(R.id.tvGroup));
        ImageView flag = (ImageView) ((ViewGroup) list).getChildAt(2).findViewById(R.id.ivFlag);
        // getCreatedFromResId reports the resource the third group's flag was built from, here
        // table3.
        assertEquals(R.drawable.table3, Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId());
        // Groups start collapsed, so no child rows are bound.
        assertEquals(List.of(), texts(R.id.tvChildName));

        TestSupport.clickRow(list, "银行", false);
        // The 银行 group expands into seven numbers.
        assertEquals(7, texts(R.id.tvChildName).size());
        TestSupport.clickRow(list, "招商银行", false);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent call = Shadows.shadowOf(numbers.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95555", call.getDataString());
    }

    @Test
    public void searchKeepsMatchingNamesIgnoringCaseAndEmptyRestoresAll() {
        open(true);
        search("ems");
        // "ems" matches "中国邮政 EMS" although the case differs; only groups with a matching child
        // remain, shown open with just that child.
        assertEquals(List.of("快递物流"), texts(R.id.tvGroup));
        assertEquals(List.of("中国邮政 EMS"), texts(R.id.tvChildName));

        search("中国");
        assertEquals(List.of("银行", "通信运营商", "快递物流", "交通出行"), texts(R.id.tvGroup));
        search("no such name");
        assertEquals(List.of(), texts(R.id.tvGroup));

        search("");
        assertEquals(GROUPS, texts(R.id.tvGroup));
        // Clearing the search brings back all groups, collapsed again.
        assertEquals(List.of(), texts(R.id.tvChildName));
    }

    @Test
    public void firstRunAsksForStorageThenListsAndSearches() {
        ActivityController<CommonNumActivity> controller = open(false);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(numbers).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));

        Shadows.shadowOf(numbers.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the shadow and the result is passed by hand, as if the user had
        // answered the dialog.
        numbers.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The screen is paused and resumed as it would be after the dialog closes, and the test
        // then waits for the groups.
        controller.pause().resume();
        TestSupport.waitUntil(() -> texts(R.id.tvGroup).equals(GROUPS));
        search("ems");
        assertEquals(List.of("快递物流"), texts(R.id.tvGroup));
    }

    private void search(String text) {
        ((EditText) numbers.findViewById(R.id.etSearch)).setText(text);
        TestSupport.idle();
    }

    private List<String> texts(int id) {
        // Height 20000 makes rows beyond one screen's height get bound too.
        TestSupport.layout(list, 20000);
        return TestSupport.texts(list, id);
    }
}
