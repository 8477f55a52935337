/*
 * Plays finished downloads in PlayActivity with Robolectric's ShadowMediaPlayer in place of real
 * playback. play stores three finished files and registers a MediaInfo of the chosen duration for
 * each path. It records every MediaPlayer that gets created, then opens the download list and taps
 * one row. The tests take the last player created and the title on the cover to see what plays,
 * read the latest toast for the "n / 3" position, and advance the main looper's clock to reach a
 * file's end or a scheduled error. errorAt must be set before play for the first file to fail at
 * that offset.
 */
package com.obdaren.ball.download;

import static com.obdaren.ball.download.Browse.row;
import static com.obdaren.ball.download.Browse.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.download.DownloadActivity;
import com.obdaren.ball.activity.download.MainDLActivity;
import com.obdaren.ball.activity.download.PlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.DLTask;

/** A finished download plays in PlayActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Every MediaPlayer the activity creates, in order; the last one is treated as the current
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * One MediaInfo for each stored file, in the order stored, so index 0 is the file titled
     * First.
     */
    private final List<ShadowMediaPlayer.MediaInfo> media = new ArrayList<>();
    private ActivityController<MainDLActivity> browser;
    private ActivityController<PlayActivity> controller;
    private PlayActivity player;
    /**
     * Kept so errorCoverOffersAReplay can remove the error from the first file's media before
     * replaying.
     */
    private ShadowMediaPlayer.MediaEvent error;
    /**
     * Offset in ms for the first file's error; with the default -1, or any value not above 0, no
     * error is scheduled.
     */
    private int errorAt = -1;

    /** Three finished downloads, each {@code durationMs} long; the list opened and row {@code pos} tapped. */
    private PlayActivity play(int pos, int durationMs) throws Exception {
        browser = Browse.openBrowser();
        // The page titles carry "_site", which the stored titles lose, so the player shows First,
        // Second and Third.
        for (String title : new String[]{"First", "Second", "Third"}) {
            DLTask task = Browse.downloaded(browser.get(), Browse.servedFile(".mp4", 1000), title + "_site");
            // The duration comes from the caller, with a preparation delay of 0.
            media.add(new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            // Only the first file gets the error, and it is scheduled before that file's MediaInfo
            // is registered.
            if (errorAt > 0 && media.size() == 1) {
                error = media.get(0).scheduleErrorAtOffset(errorAt, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            // The shadow player finds media by data source, so each file is registered under the
            // exact path the activity will set.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.filePath), media.get(media.size() - 1));
        }
        // Set before the row is tapped, so the player the activity builds is captured.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        TestSupport.click(browser.get().findViewById(R.id.llHomeDownload));
        DownloadActivity list = TestSupport.follow(browser.get(), DownloadActivity.class).get();
        TestSupport.click(row(list.findViewById(R.id.recyclerView), pos));
        controller = TestSupport.follow(list, PlayActivity.class);
        player = controller.get();
        // Runs pending main-looper work so the player has prepared and started before any
        // assertion.
        TestSupport.idle();
        return player;
    }

    @After
    public void close() {
        // The player and browser controllers are torn down separately, and each may be null if
        // play stopped early.
        Aria.download(TestSupport.app()).removeAllTask(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (browser != null) {
            browser.pause().stop().destroy();
        }
    }

    private String playing() {
        // Fails unless the newest player is in STARTED state, then returns the title shown on the
        // controller cover.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        return text(player.getWindow().getDecorView(), R.id.cover_player_controller_text_view_video_title);
    }

    private static String indicator() {
        // The position indicator is a toast whose view is a TextView, so its text is read from
        // that view.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void tap(int id) {
        TestSupport.click(player.findViewById(id));
    }

    private void rotate(int orientation) {
        // Copies the current configuration so that only the orientation differs, then passes it
        // through the controller's configuration change.
        Configuration config = new Configuration(player.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    /** A finger drag over the video, in steps, from (x0, y0) to (x1, y1) as fractions of its size. */
    private void drag(float x0, float y0, float x1, float y1) {
        View video = player.findViewById(R.id.baseVideoView);
        float w = video.getWidth();
        float h = video.getHeight();
        long t = SystemClock.uptimeMillis();
        // Coordinates are fractions of the view's size: for example, x0 = 0.8 on a view 1000 px
        // wide touches x = 800.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Five MOVE events 20 ms apart each cover a fifth of the path, and UP follows at 120 ms.
        for (int i = 1; i <= 5; i++) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 5) * w, (y0 + (y1 - y0) * i / 5) * h, 0));
        }
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        TestSupport.idle();
    }

    @Test
    public void finishedRowPlaysWithItsPlaceInTheList() throws Exception {
        play(1, 60000);
        assertEquals("Second", playing());
        // Row 1 is the second of three files, so the indicator reads 2 / 3.
        assertEquals("2 / 3", indicator());
    }

    @Test
    public void nextAndPreviousWrapAroundAndTheEndPlaysTheNext() throws Exception {
        // Files are 5000 ms long, so advancing the clock can run each one to its end.
        play(2, 5000);
        assertEquals("Third", playing());
        // Next from the last file wraps round to the first, and previous from the first wraps to
        // the last.
        tap(R.id.cover_player_controller_image_view_next);
        assertEquals("First", playing());
        assertEquals("1 / 3", indicator());
        tap(R.id.cover_player_controller_image_view_previous);
        assertEquals("Third", playing());
        assertEquals("3 / 3", indicator());
        tap(R.id.cover_player_controller_image_view_previous);
        assertEquals("Second", playing());

        // 5100 ms is just past the 5000 ms length, so Second ends and Third plays; another 5100 ms
        // wraps from Third back to First.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("Third", playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("First", playing());
    }

    @Test
    public void toggleGoesFullscreenInLandscapeAndBack() throws Exception {
        play(0, 60000);
        FrameLayout.LayoutParams video = (FrameLayout.LayoutParams) player.findViewById(R.id.baseVideoView).getLayoutParams();
        // In portrait the video sits below a top margin.
        assertTrue(video.topMargin > 0);

        // The toggle only requests landscape; rotate then delivers the change the layout responds
        // to.
        tap(R.id.cover_player_controller_image_view_switch_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        video = (FrameLayout.LayoutParams) player.findViewById(R.id.baseVideoView).getLayoutParams();
        assertEquals(0, video.topMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.height);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Back in landscape turns the screen round instead of leaving.
        player.onBackPressed();
        // After back the activity requests portrait, and once rotated the margin returns, the
        // fullscreen flag clears and the same file keeps playing.
        assertFalse(player.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        video = (FrameLayout.LayoutParams) player.findViewById(R.id.baseVideoView).getLayoutParams();
        assertTrue(video.topMargin > 0);
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("First", playing());
    }

    @Test
    public void dragsSetVolumeBrightnessAndPosition() throws Exception {
        play(0, 600000);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // On the right side (x = 0.8), an upward drag is expected to raise the music stream
        // volume.
        drag(0.8f, 0.8f, 0.8f, 0.3f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // On the left side (x = 0.2), an upward drag of a quarter of the height is expected to set
        // window brightness near 0.75, within 0.05.
        drag(0.2f, 0.8f, 0.2f, 0.55f);
        assertEquals(0.75f, player.getWindow().getAttributes().screenBrightness, 0.05f);

        // A horizontal drag of a quarter of the width seeks the 600 000 ms file, and 400 ms of
        // clock lets that settle before the position is read.
        drag(0.2f, 0.5f, 0.45f, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int position = players.get(players.size() - 1).getCurrentPosition();
        // The position is passed as the failure message, so a miss reports the value that was
        // found.
        assertTrue(String.valueOf(position), position >= 75000 && position < 80000);
    }

    @Test
    public void errorCoverOffersAReplay() throws Exception {
        // Set before play, so the first file's media fails 2000 ms in.
        errorAt = 2000;
        play(0, 60000);
        assertEquals("First", playing());
        // 2500 ms goes past the 2000 ms error, so the error cover with its replay button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        View retry = player.findViewById(R.id.tv_retry);
        assertTrue(retry.isShown());
        assertEquals(player.getString(R.string.check_network), text(player.getWindow().getDecorView(), R.id.tv_error_info));
        assertEquals(player.getString(R.string.replay), ((TextView) retry).getText().toString());

        // The error is removed first so the replayed file runs on; replay must hide the cover and
        // build one more MediaPlayer, which players counts.
        media.get(0).removeEvent(error);
        int before = players.size();
        TestSupport.click(retry);
        assertFalse(retry.isShown());
        assertEquals(before + 1, players.size());
        assertEquals("First", playing());
    }
}
