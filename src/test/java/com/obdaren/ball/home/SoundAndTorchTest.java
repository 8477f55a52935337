/*
 * Checks the home screen's sounds and its torch control. The first test saves a game with a known
 * board and plays moves that trigger the selected, error and clear effects. It then turns effects
 * off in the settings and follows the looping music through pause, resume and destroy. The second
 * test drives the volume keys: up toggles a steady torch, down starts a blink whose interval the
 * flashlight tool sets, and closing the screen puts the light out. setUp makes sounds and a torch
 * camera available, records each MediaPlayer created and runs IO work inline.
 */
package com.obdaren.ball.home;

import static com.obdaren.ball.home.BallGameTest.board;
import static com.obdaren.ball.home.BallGameTest.savedGame;
import static com.obdaren.ball.home.BallGameTest.settle;
import static com.obdaren.ball.home.BallGameTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Switch;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.SettingActivity;
import com.obdaren.ball.activity.tools.FlashlightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.HomeHelper;

/** The game's sounds and the torch on the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndTorchTest {

    /**
     * Holds every MediaPlayer created during a test, in creation order; the last one is taken as
     * the music player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.soundsPlayable();
        TestSupport.torchCamera();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The sounds load on a background thread; here they load before the screen shows.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // As in a new process: no torch left on by an earlier screen.
        HomeHelper.propState = 0;
    }

    @After
    public void tearDown() {
        // Restores the IO scheduler that setUp replaced, so later tests do not keep running IO
        // work inline.
        RxJavaPlugins.reset();
    }

    private static boolean torch() {
        // Reads the shadow CameraManager's torch state for camera id "0"; true means lit.
        return Shadows.shadowOf((CameraManager) TestSupport.app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    private static void press(MainActivity home, int key) {
        // The screen must consume both the down and the up event, or the assertion fails; idle
        // then runs the work they queued.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        TestSupport.idle();
    }

    private static void wait(int millis) {
        // Advances the main looper's clock by this many milliseconds, running any delayed posts
        // that fall due, such as blink steps.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void effectsPlayWhenOnAndMusicPlaysWhileAScreenIsInFront() {
        // tap takes a column, then a row. Row 0 holds four 1s with a gap at column 2, and the 1 at
        // column 2 of row 1 can fill that gap. Cell (8,8) is empty but boxed in by the 5 at (7,8)
        // and the 6 at (8,7).
        savedGame(0, 10, 0, true, "234", board(
                "11.11....",
                "..1......",
                ".........",
                ".........",
                ".........",
                ".........",
                ".........",
                "........6",
                ".......5."));
        ActivityController<MainActivity> main = TestSupport.startApp();
        MainActivity home = main.get();
        ShadowSoundPool effects = Shadows.shadowOf((SoundPool) ReflectionHelpers.getStaticField(HomeHelper.class, "soundPool"));
        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Selecting the 1 at (2,1) plays the selected effect.
        tap(home.ballView, 2, 1);
        assertTrue(effects.wasResourcePlayed(R.raw.selected));
        // The boxed-in corner cannot be reached, so the move fails with the error effect.
        tap(home.ballView, 8, 8);
        assertTrue(effects.wasResourcePlayed(R.raw.error));
        // Moving the 1 to (2,0) completes five 1s in row 0, which plays the clear effect.
        tap(home.ballView, 2, 0);
        assertTrue(effects.wasResourcePlayed(R.raw.clear));
        settle();

        // The effects switch in the settings silences them.
        HomeScreenTest.pick(HomeScreenTest.menu(home), R.id.tvMenuSetting);
        SettingActivity settings = TestSupport.follow(home, SettingActivity.class).get();
        ((Switch) settings.findViewById(R.id.switchSoundEffect)).setChecked(false);
        // Forgets earlier plays, so the next check sees only sounds made after the switch.
        effects.clearPlayed();
        // (8,7) holds the 6, so this tap selects a ball, yet with effects off nothing plays.
        tap(home.ballView, 8, 7);
        assertFalse(effects.wasResourcePlayed(R.raw.selected));

        // The music stops when the screen leaves and ends with it.
        main.pause();
        assertFalse(music.isPlaying());
        main.resume();
        assertTrue(music.isPlaying());
        main.pause().stop().destroy();
        // Destroying the screen releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(music).getState());
    }

    @Test
    public void volumeUpLightsTheTorchAndVolumeDownBlinksIt() {
        ActivityController<MainActivity> main = TestSupport.startApp();
        MainActivity home = main.get();

        // Volume up lights the torch steadily: it is still on a second later and goes out on the
        // next press.
        press(home, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(torch());
        wait(1000);
        assertTrue(torch());
        press(home, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(torch());

        // The flashlight tool sets the blink interval to 200 ms while the game waits below it.
        TestSupport.openDrawerCell(home, home.getString(R.string.flashlight));
        ActivityController<FlashlightActivity> tool = TestSupport.follow(home, FlashlightActivity.class);
        ((SeekBar) tool.get().findViewById(R.id.sbFlashInterval)).setProgress(3);
        tool.pause().stop().destroy();

        // Blink timeline from this press at a 200 ms interval: on at 0 and at 150, off at 200, on
        // again at 400.
        press(home, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(torch());
        wait(150);
        assertTrue(torch());
        wait(50);
        assertFalse(torch());
        wait(200);
        assertTrue(torch());

        // Closing the screen puts the torch out.
        main.pause().stop().destroy();
        // The light goes off at once and stays off after another second, so blinking does not
        // resume.
        assertFalse(torch());
        wait(1000);
        assertFalse(torch());
    }
}
