package com.obdaren.ball.rank;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.RankBallActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Steps the ranking tests share: the home menu, the backend as other devices use it, the lists shown. */
final class RankSupport {

    private RankSupport() {}

    static Dialog openMenu(MainActivity main) {
        main.findViewById(R.id.ivMainMenu).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Menu, then Rank. */
    static RankBallActivity openRank(MainActivity main) {
        openMenu(main).findViewById(R.id.tvMenuRank).performClick();
        TestSupport.idle();
        return TestSupport.follow(main, RankBallActivity.class).get();
    }

    /** A finished game with this score: Restart from the menu, then the player saves it under a name. */
    static void saveLocalScore(MainActivity main, int score, String name) {
        main.ballView.mScore = score;
        openMenu(main).findViewById(R.id.tvMenuRestart).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.metUserName)).setText(name);
        save.findViewById(R.id.tvSaveScore).performClick();
        TestSupport.idle();
    }

    /** Another device uploads a ball-game row to the backend stand-in. */
    static void seed(String name, int score, String imei, String appType) throws IOException {
        call("gameData/add", "name=" + enc(name) + "&scores=" + score + "&imei=" + enc(imei) + "&appType=" + appType
                + "&mobileType=Pixel&mobileVersion=Android+14&appVersion=1.0&appChannel=tencent&mobileResolution=1080x2340");
    }

    /** The publisher's side of the update check. */
    static void publish(String form) throws IOException {
        call("app/publish", form);
    }

    private static void call(String endpoint, String form) throws IOException {
        TestSupport.backend();
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.backend.example/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The view of one pager page. */
    static View page(ViewPager pager, int index) {
        return (View) pager.getAdapter().instantiateItem(pager, index);
    }

    /** Every text a list shows once laid out, joined by "|". */
    static String shown(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        StringBuilder sb = new StringBuilder();
        collect(list, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The list row that shows this text. */
    static View row(ViewGroup list, String text) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            if (sb.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
