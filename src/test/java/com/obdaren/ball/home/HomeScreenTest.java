/*
 * Tests the home screen around the ball game under Robolectric: the menu dialog and its items, the
 * settings round trip that restarts the game with new rules, the system tab, the language switch,
 * the tool drawer, and a channel limit from the backend that locks the drawer. Boards are seeded
 * and read with BallGameTest's helpers. menu opens the dialog through the home button, and pick
 * clicks an item and lets the main looper run, so each menu action has finished before it is
 * checked.
 */
package com.obdaren.ball.home;

import static com.obdaren.ball.home.BallGameTest.board;
import static com.obdaren.ball.home.BallGameTest.boardOf;
import static com.obdaren.ball.home.BallGameTest.click;
import static com.obdaren.ball.home.BallGameTest.count;
import static com.obdaren.ball.home.BallGameTest.savedGame;
import static com.obdaren.ball.home.BallGameTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.CommonActivity;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.RankBallActivity;
import com.obdaren.ball.activity.SettingActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.HomeHelper;
import unnamed.SpUtils;

/** The menu, the settings, the language and the tool drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Opens the home menu with its button and answers the menu dialog. */
    static Dialog menu(MainActivity home) {
        // Uses BallGameTest.click, which idles the main looper after the tap.
        click(home.findViewById(R.id.ivMainMenu));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    static void pick(Dialog menu, int item) {
        menu.findViewById(item).performClick();
        TestSupport.idle();
    }

    /** Lets the drawer slide: it moves as frames are drawn. */
    private static void drawFrames(Activity activity) {
        // A 1 x 1 bitmap is enough, because drawing the decor view is what moves the drawer: 20
        // frames 50 ms apart, one second in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The drawer's tool cells, section by section. */
    private static List<View> drawerCells(RecyclerView sections) {
        // A tall layout makes the outer list create a view for every section, since a RecyclerView
        // creates only the rows that fit.
        TestSupport.layout(sections, 20000);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            // Each section holds its own grid of tool cells.
            RecyclerView grid = sections.getChildAt(i).findViewById(R.id.rvHomeChild);
            for (int j = 0; j < grid.getChildCount(); j++) {
                cells.add(grid.getChildAt(j));
            }
        }
        return cells;
    }

    /** Sets what the backend stand-in answers to the update check (no new version), e.g. a channel limit. */
    private static void publish(String query) throws IOException {
        // versionCode=0 is always sent. The extra parameters set what the backend will answer, and
        // an empty query resets it.
        try (InputStream in = new URL("http://www.backend.example/app/publish?versionCode=0" + query).openStream()) {
            // Reading one byte makes the request go out.
            in.read();
        }
    }

    @Test
    public void theMenuOffersSettingsRankRestartToolsAndExit() {
        savedGame(0, 10, 0, true, "234", board(BallGameTest.TWO_BALLS));
        MainActivity home = TestSupport.startApp().get();

        pick(menu(home), R.id.tvMenuSetting);
        // follow checks that the settings screen was started; that screen is left open.
        TestSupport.follow(home, SettingActivity.class);

        pick(menu(home), R.id.tvMenuRank);
        Intent rank = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(RankBallActivity.class.getName(), rank.getComponent().getClassName());
        // The rank screen gets mode 0, the mode of the seeded game.
        assertEquals(0, rank.getIntExtra("mode", -1));

        pick(menu(home), R.id.tvMenuRestart);
        // Restart leaves the five balls of a new game.
        assertEquals(5, count(boardOf(home), -1));

        // Back opens the menu too.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        pick(menu, R.id.tvMenuTools);
        // The drawer reaches the open state only as frames are drawn.
        drawFrames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));

        pick(menu(home), R.id.tvMenuExit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsSetACustomGameThatTheHomeScreenRestartsWith() {
        savedGame(0, 10, 0, true, "234", board(BallGameTest.TWO_BALLS));
        ActivityController<MainActivity> main = TestSupport.startApp();
        MainActivity home = main.get();

        // Round 0 sets up a custom game and round 1 returns to the standard one, both on the same
        // home activity.
        for (int round = 0; round < 2; round++) {
            pick(menu(home), R.id.tvMenuSetting);
            SettingActivity settings = TestSupport.follow(home, SettingActivity.class).get();
            if (round == 0) {
                click(settings.findViewById(R.id.rlCustom));
                ((SeekBar) settings.findViewById(R.id.seekbarGrid)).setProgress(1);
                ((SeekBar) settings.findViewById(R.id.seekBarBallLine)).setProgress(0);
                ((SeekBar) settings.findViewById(R.id.seekBarBallAdd)).setProgress(2);
                ((CheckBox) settings.findViewById(R.id.cbCheckArrive)).setChecked(false);
                settings.sbInitBallNum.setProgress(3);
            } else {
                click(settings.findViewById(R.id.rlStandard));
            }
            click(settings.findViewById(R.id.ivComplete));
            assertTrue(settings.isFinishing());
            // receiveResult hands the settings screen's result code and intent to home, as the
            // settings screen set them when it finished.
            Shadows.shadowOf(home).receiveResult(settings.getIntent(),
                    Shadows.shadowOf(settings).getResultCode(), Shadows.shadowOf(settings).getResultIntent());
            TestSupport.idle();

            if (round == 0) {
                // A 10 x 10 grid, lines of 4, 4 balls a move, no reachability check, 8 balls to start.
                assertEquals(10, boardOf(home).length);
                assertEquals(8, count(boardOf(home), -1));
                assertEquals(4, home.llNextColor.getChildCount());
                assertTrue(home.tvTitleMain.getText().toString().endsWith("( 10:4:4:n)"));
                assertEquals(View.VISIBLE, home.llProps.getVisibility());
                // In a custom game the props show and the limit challenge button is gone.
                assertEquals(View.GONE, home.tvLimitChallenge.getVisibility());
            } else {
                assertEquals(9, boardOf(home).length);
                assertEquals(3, home.llNextColor.getChildCount());
                assertEquals(View.GONE, home.llProps.getVisibility());
            }
        }
    }

    @Test
    public void theSystemTabSwitchesSoundsSetsTheVolumeAndOpensTheDocuments() {
        MainActivity home = TestSupport.startApp().get();
        pick(menu(home), R.id.tvMenuSetting);
        SettingActivity settings = TestSupport.follow(home, SettingActivity.class).get();
        click(settings.cbSystemSetting);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.svSystemSetting).getVisibility());

        ((Switch) settings.findViewById(R.id.switchSoundEffect)).setChecked(false);
        // Turning the effects switch off writes the preference and clears HomeHelper.soundEnabled
        // at once.
        assertFalse(SpUtils.get("key_is_open_sound_effect", true));
        assertFalse(HomeHelper.soundEnabled);
        ((Switch) settings.findViewById(R.id.switchBgMusic)).setChecked(false);
        assertFalse(SpUtils.get("key_is_open_sound_bg", true));
        // The volume bar sets the music stream directly, so progress 3 gives volume 3.
        settings.sbGameVolume.setProgress(3);
        assertEquals(3, ((AudioManager) settings.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals("V1.0.0", settings.mTvCurrentVersion.getText().toString());

        int[] links = {R.id.llHelp, R.id.llAgreement, R.id.llPrivacy};
        int[] titles = {R.string.help_document, R.string.service_contract, R.string.privacy_policy};
        for (int i = 0; i < links.length; i++) {
            click(settings.findViewById(links[i]));
            // Each link opens CommonActivity, which LaunchTest.assertDocument checks against the
            // expected title.
            LaunchTest.assertDocument(TestSupport.follow(settings, CommonActivity.class).get(), titles[i]);
        }
    }

    @Test
    public void onTheHuaweiChannelTheLanguageCanBeSwitched() {
        // Set before startApp so the home screen is built with the language switch shown. The
        // screen starts in English.
        App.isHuawei = true;
        ActivityController<MainActivity> first = TestSupport.startApp();
        MainActivity home = first.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llChangeLanguage).getVisibility());
        assertEquals("EN", home.tvChangeLanguage.getText().toString());
        assertTrue(home.tvTitleMain.getText().toString().startsWith("Color Lines"));
        assertEquals("Limit challenge", home.tvLimitChallenge.getText().toString());

        click(home.findViewById(R.id.llChangeLanguage));
        PopupWindow popup = Shadows.shadowOf(TestSupport.app()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.rvPopMenu);
        // Lets the popup's list lay out its two rows.
        settle();
        assertEquals(2, items.getChildCount());
        TextView chinese = items.getChildAt(0).findViewById(R.id.tvLanguageItem);
        assertEquals("简体中文", chinese.getText().toString());
        assertEquals("English", ((TextView) items.getChildAt(1).findViewById(R.id.tvLanguageItem)).getText().toString());

        // Picking Chinese starts a new MainActivity. HomeHelper.languageChanged is checked after
        // the old activity has been destroyed.
        items.getChildAt(0).performClick();
        MainActivity chineseHome = TestSupport.follow(home, MainActivity.class).get();
        first.pause().stop().destroy();
        assertFalse(HomeHelper.languageChanged);
        assertEquals("CN", chineseHome.tvChangeLanguage.getText().toString());
        assertTrue(chineseHome.tvTitleMain.getText().toString().startsWith("彩色连珠"));
        assertEquals("极限挑战", chineseHome.tvLimitChallenge.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyToolInTheDrawerOpensItsScreen() throws Exception {
        MainActivity home = TestSupport.startApp().get();
        // The drawer starts unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.drawerLayout.getDrawerLockMode(Gravity.START));
        RecyclerView drawer = home.findViewById(R.id.recyclerView);
        List<View> cells = drawerCells(drawer);
        assertEquals(Arrays.asList(home.getString(R.string.hot_recommend), home.getString(R.string.query_tool),
                home.getString(R.string.measure_tool), home.getString(R.string.other_tool)),
                TestSupport.texts(drawer, R.id.tvNavigationTitle));
        List<MenuItem> tools = new ArrayList<>();
        // The expected tools come from the same menu data the drawer is built from, flattened
        // section by section in order.
        for (Map<String, Object> section : HomeHelper.buildHomeMenuData(home)) {
            tools.addAll((List<MenuItem>) section.get("mapItem"));
        }
        assertEquals(tools.size(), cells.size());
        PackageManager pm = home.getPackageManager();
        for (int i = 0; i < cells.size(); i++) {
            assertEquals(tools.get(i).title, ((TextView) cells.get(i).findViewById(R.id.tvItemTitle)).getText().toString());
            cells.get(i).performClick();
            Intent open = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(tools.get(i).classTo.getName(), open.getComponent().getClassName());
            // getActivityInfo throws NameNotFoundException when the target activity is not
            // declared in the manifest, so each tool's screen must be declared.
            pm.getActivityInfo(open.getComponent(), 0);
        }
    }

    @Test
    public void theChannelLimitFromTheBackendLocksAndUnlocksTheTools() throws Exception {
        MainActivity home = TestSupport.startApp().get();
        try {
            // A limit below this version arrives with the update check: the drawer locks and the
            // menu drops its Tools item.
            publish("&channel_tencent=0");
            pick(menu(home), R.id.tvMenuSetting);
            SettingActivity settings = TestSupport.follow(home, SettingActivity.class).get();
            // The update check in the settings screen is what fetches the limit, and the wait
            // covers its network round trip.
            click(settings.findViewById(R.id.llCheckUpdate));
            TestSupport.waitUntil(() -> home.drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            assertEquals(View.GONE, menu(home).findViewById(R.id.tvMenuTools).getVisibility());

            // A limit of 1 lifts the lock on the next check and brings the Tools item back.
            publish("&channel_tencent=1");
            click(settings.findViewById(R.id.llCheckUpdate));
            TestSupport.waitUntil(() -> home.drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
            assertEquals(View.VISIBLE, menu(home).findViewById(R.id.tvMenuTools).getVisibility());
        } finally {
            // Resets the backend's answer even when an assertion fails, so later tests see no
            // limit.
            publish("");
        }
    }
}
