/*
 * Drives each ad point of the app under Robolectric and checks that it falls back to showing
 * nothing when every network answers with no ad. The ad points covered are the splash, the rank
 * banner, interstitials, the return-from-background popup, the native slots in the menu and exit
 * dialogs, and the player's self-render ad. Each test reads its outcome from three places: the
 * "Statistics" log lines gathered by events, the child counts of the ad containers, and which
 * dialog ShadowDialog reported last. The static fields of AdController are reached through field,
 * which lets a test call the app-status listener directly and back-date the background time
 * without waiting.
 */
package com.obdaren.ball.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.RankBallActivity;
import com.obdaren.ball.activity.SplashActivity;
import com.obdaren.ball.activity.download.DownloadActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.download.PlayActivity;
import com.obdaren.ball.view.BallView;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdController;
import unnamed.DataManager;
import unnamed.DLTask;
import unnamed.SpUtils;

/** The ad calls of the app, run by its own AdController against SDKs that never have an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {

    /** The backend publishes no update and no channel limits, so the ads stay as the install has them. */
    @Before
    public void plainBackend() throws Exception {
        TestSupport.backend();
        // The publish URL is opened and one byte is read so that the request really goes out
        // before a test starts the app; try-with-resources closes the stream whatever read
        // returns.
        try (InputStream in = new URL("http://www.backend.example/app/publish?versionCode=0").openStream()) {
            in.read();
        }
    }

    @Test
    public void splashWithoutAdGoesOnToHome() {
        TestSupport.grantAll();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog shown at first launch has to be agreed to before the splash goes on to its
        // ad.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgree).performClick();
        TestSupport.idle();

        // An empty container together with a logged failure shows that the splash gave up on its
        // ad instead of still waiting; finishing is what hands over to MainActivity, checked next.
        assertEquals(0, ((ViewGroup) splash.get().findViewById(R.id.flAdContainer)).getChildCount());
        assertTrue(events("ad_splash_failed").size() >= 1);
        assertTrue(splash.get().isFinishing());
        TestSupport.follow(splash.get(), MainActivity.class);
    }

    @Test
    public void bannerFallsBackToNoAdAndLeavesWithTheScreen() {
        MainActivity main = TestSupport.startApp().get();
        ActivityController<RankBallActivity> rank = openRank(main);
        TestSupport.idle();
        ViewGroup container = rank.get().findViewById(R.id.llBannerContainer);

        // Both networks were asked before the container was given up as empty.
        assertTrue(events("ad_banner_failed").contains("ad_banner_failed: Tecent_404"));
        assertTrue(events("ad_banner_failed").contains("ad_banner_failed: Csj_404"));
        // The container is checked again after destroy, so no ad view is attached while the screen
        // is torn down.
        assertEquals(0, container.getChildCount());
        rank.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAtStartAndOnUndoShowNothing() {
        MainActivity main = TestSupport.startApp().get();
        TestSupport.idle();
        // The two networks log different suffixes, "Tecent" and "Csj_404", so each message is
        // matched whole.
        assertTrue(events("ad_instl_failed").contains("ad_instl_failed: Tecent"));
        assertTrue(events("ad_instl_failed").contains("ad_instl_failed: Csj_404"));

        moveOneBall(main);
        Dialog before = ShadowDialog.getLatestDialog();
        main.tvUndo.performClick();
        // Undo hides itself after one use, and the dialog is still the same one, so undoing opened
        // no interstitial.
        assertEquals(View.INVISIBLE, main.tvUndo.getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
        // One more move leaves no ball selected, so the looper can run out.
        moveOneBall(main);
        TestSupport.idle();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void foregroundAfterLongBackgroundShowsSplashPopupThatClosesItself() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startApp();
        TestSupport.idle();
        // The listener is a static field, hence get(null); the test calls its callbacks instead of
        // really sending the app to the background.
        Utils.OnAppStatusChangedListener app = (Utils.OnAppStatusChangedListener) field("appStatusListener").get(null);

        // A short trip to the background shows nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        app.onBackground(main.get());
        app.onForeground(main.get());
        assertSame(before, ShadowDialog.getLatestDialog());

        // 16 s in the background: the splash popup shows, finds no ad and closes.
        app.onBackground(main.get());
        // Moving lastBackgroundTime back 16000 ms stands for sixteen seconds away; it is written
        // after onBackground so onForeground reads this value rather than the time onBackground
        // just saw.
        field("lastBackgroundTime").setLong(null, System.currentTimeMillis() - 16000);
        app.onForeground(main.get());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotSame(before, popup);
        assertNotNull(popup.findViewById(R.id.flAdContainer));
        // The popup is open before idle and closed after it, so the ad load that fails during idle
        // is what closes it.
        assertTrue(popup.isShowing());
        TestSupport.idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void exitPopupShowsItsExitButtonThatClosesTheScreen() {
        MainActivity main = TestSupport.startApp().get();
        RankBallActivity rank = openRank(main).get();
        TestSupport.idle();

        // The home menu's failed load left no waiter behind, so the later binds asked again.
        assertTrue(events("ad_native_failed").size() > 1);
        // Back opens an exit dialog instead of leaving, and the screen only finishes once
        // tvMenuExit is tapped.
        rank.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(rank.isFinishing());
        assertEquals(0, ((ViewGroup) exit.findViewById(R.id.flNativeAd)).getChildCount());
        exit.findViewById(R.id.tvMenuExit).performClick();
        assertTrue(rank.isFinishing());
    }

    @Test
    public void homeMenuShowsToolsAndAnEmptyAdSlotWhileAdsAreOn() {
        MainActivity main = TestSupport.startApp().get();
        Dialog menu = openMenu(main);
        assertTrue(events("ad_native_failed").size() > 0);
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.flNativeAd)).getChildCount());
        // With ads on, the menu shows the tools item while its native slot stays empty.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvMenuTools).getVisibility());
    }

    @Test
    public void toolsItemHiddenWhileAdsAreOff() {
        // This channel's limits allow no version, so ads are off for this install.
        SpUtils.put("key_channel", "{}");
        MainActivity main = TestSupport.startApp().get();
        TestSupport.idle();
        Dialog menu = openMenu(main);
        assertEquals(View.GONE, menu.findViewById(R.id.tvMenuTools).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tvMenuRank).getVisibility());
    }

    @Test
    public void playerStartsOnceTheSelfRenderAdAnswersNoAd() throws Exception {
        // The file holds 64 zero bytes just so the path exists; ShadowMediaPlayer is told it has
        // 5000 ms of media and a 0 ms preparation delay, so the player can prepare it.
        File video = new File(TestSupport.app().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        DLTask done = new DLTask();
        done.url = "http://files.example/clip.mp4";
        done.title = "clip";
        done.filePath = video.getPath();
        done.fileType = "video";
        done.status = 4;

        MainActivity main = TestSupport.startApp().get();
        // The finished task is inserted after the app starts and before the download screens open,
        // so the list built later contains it.
        DataManager.getInstance().insertTask(done);
        TestSupport.openDrawerCell(main, main.getString(R.string.a_v_download));
        MainDLActivity home = TestSupport.follow(main, MainDLActivity.class).get();
        home.findViewById(R.id.llHomeDownload).performClick();
        TestSupport.idle();
        DownloadActivity list = TestSupport.follow(home, DownloadActivity.class).get();
        TestSupport.idle();
        View rows = list.getWindow().getDecorView();
        // The decor view is laid out at height 2000 so the list has rows and clickRow can find the
        // one titled clip.
        TestSupport.layout(rows, 2000);
        TestSupport.clickRow(rows, "clip", false);
        PlayActivity play = TestSupport.follow(list, PlayActivity.class).get();
        BaseVideoView videoView = play.findViewById(R.id.baseVideoView);
        TestSupport.idle();
        // Playback is checked only after the self-render failure is logged, which ties the start
        // of the video to the ad's no-ad answer.
        assertTrue(events("ad_native_nr_failed").size() > 0);
        assertTrue(videoView.isPlaying());
    }

    // ------------------------------------------------------------------ helpers

    private static List<String> events(String id) {
        // Keeps the whole message of each log line tagged Statistics that starts with the id and a
        // colon; the colon keeps a shorter id such as "ad_instl" from matching "ad_instl_failed:
        // Tecent". The list is empty if nothing matched.
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("Statistics".equals(item.tag) && item.msg.startsWith(id + ":")) {
                list.add(item.msg);
            }
        }
        return list;
    }

    private static Field field(String name) throws Exception {
        // A wrong name throws NoSuchFieldException; setAccessible lets the tests get and set
        // private static members.
        Field f = AdController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Dialog openMenu(MainActivity main) {
        main.findViewById(R.id.ivMainMenu).performClick();
        TestSupport.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Fails the test unless the menu tap left a dialog showing.
        assertTrue(menu.isShowing());
        return menu;
    }

    private static ActivityController<RankBallActivity> openRank(MainActivity main) {
        openMenu(main).findViewById(R.id.tvMenuRank).performClick();
        return TestSupport.follow(main, RankBallActivity.class);
    }

    /** Taps board cells in turn until a ball has moved, which shows the Undo button. */
    private static void moveOneBall(MainActivity main) {
        BallView board = main.ballView;
        // Stops as soon as Undo is visible, or after four full passes over the board; if mGridNum
        // were 9, that is at most 324 taps.
        for (int tap = 0; tap < 4 * board.mGridNum * board.mGridNum && main.tvUndo.getVisibility() != View.VISIBLE; tap++) {
            int cell = tap % (board.mGridNum * board.mGridNum);
            // cell / mGridNum picks the column and cell % mGridNum the row, and half a cell is
            // added to land on its centre; with mGridNum 9, cell 10 is column 1, row 1. mXOff is
            // used for y as well.
            float x = board.mXOff + (cell / board.mGridNum) * board.mGridSize + board.mGridSize / 2f;
            float y = board.mXOff + (cell % board.mGridNum) * board.mGridSize + board.mGridSize / 2f;
            // Only ACTION_UP is dispatched, so the board is expected to act on the lift alone; the
            // event is recycled after use.
            MotionEvent up = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
            board.dispatchTouchEvent(up);
            up.recycle();
        }
        assertEquals(View.VISIBLE, main.tvUndo.getVisibility());
    }
}
