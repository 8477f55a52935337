package com.obdaren.ball.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.tools.CommonNumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonNumTest {

    private static final List<String> GROUPS = List.of("紧急求助", "政务服务", "银行", "通信运营商", "快递物流", "交通出行");

    private CommonNumActivity numbers;
    private View list;

    @Before
    public void openFromDrawer() {
        MainActivity main = TestSupport.startApp().get();
        TestSupport.openDrawerCell(main, "常用号码");
        numbers = TestSupport.follow(main, CommonNumActivity.class).get();
        list = numbers.findViewById(R.id.rvCommonNum);
        TestSupport.waitUntil(() -> texts(R.id.tvGroup).size() == GROUPS.size());
    }

    @Test
    public void shippedNumbersListWithFlagsExpandAndCallOnConfirm() {
        assertTrue(new File(numbers.getFilesDir(), "commonnum.db").exists());
        assertEquals(GROUPS, texts(R.id.tvGroup));
        ImageView flag = (ImageView) ((ViewGroup) list).getChildAt(2).findViewById(R.id.ivFlag);
        assertEquals(R.drawable.table3, Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(), texts(R.id.tvChildName));

        TestSupport.clickRow(list, "银行", false);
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
        search("ems");
        assertEquals(List.of("快递物流"), texts(R.id.tvGroup));
        assertEquals(List.of("中国邮政 EMS"), texts(R.id.tvChildName));

        search("中国");
        assertEquals(List.of("银行", "通信运营商", "快递物流", "交通出行"), texts(R.id.tvGroup));
        search("no such name");
        assertEquals(List.of(), texts(R.id.tvGroup));

        search("");
        assertEquals(GROUPS, texts(R.id.tvGroup));
        assertEquals(List.of(), texts(R.id.tvChildName));
    }

    private void search(String text) {
        ((EditText) numbers.findViewById(R.id.etSearch)).setText(text);
        TestSupport.idle();
    }

    private List<String> texts(int id) {
        TestSupport.layout(list, 20000);
        return TestSupport.texts(list, id);
    }
}
