/*
 * Tests the 2048 game opened from the main screen's drawer. openFromDrawer takes the GameView
 * inside flGameContainer and its controller. The helpers write a chosen board straight into
 * controller.grid and read it back as rows, with 0 for an empty cell. Moves are made either by
 * swiping the view with touch events or by calling controller.move directly. Boards list rows top
 * to bottom, with x as the column and y as the row, so value(1, 0) is the second cell of the top
 * row. Score, best score and undos left are read from the screen's text views.
 */
package com.obdaren.ball.game2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.game.Game2048Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Data2048;
import unnamed.DataManager;
import unnamed.GameController;
import unnamed.Tile;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    private Game2048Activity game;
    private GameView view;
    private GameController controller;

    @Before
    public void openFromDrawer() {
        MainActivity main = TestSupport.startApp().get();
        TestSupport.openDrawerCell(main, "2048");
        game = TestSupport.follow(main, Game2048Activity.class).get();
        // The game view is the container's first child, and its mainGame holds the grid and score
        // that the tests read and write.
        view = (GameView) ((ViewGroup) game.findViewById(R.id.flGameContainer)).getChildAt(0);
        controller = view.mainGame;
    }

    @Test
    public void newGameHasTwoTilesAndASwipeMergesScoresAndAddsATile() {
        assertEquals(2, tileCount());
        assertEquals("0", text(R.id.tvCurrScore));

        // Two 2s on the top row: a left swipe (dx = -150) merges them into a 4 at the left wall
        // and adds one new tile, so two tiles remain and the score is 4.
        board(new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        swipe(-150, 0);
        assertEquals(4, value(0, 0));
        assertEquals("one merged tile plus one new tile", 2, tileCount());
        assertEquals("4", text(R.id.tvCurrScore));
        assertEquals("4", text(R.id.tvHighScore));

        // A new game (restart, the score is not kept for the ranking) starts again at 0 and keeps the best.
        click(R.id.ivRestart);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        TestSupport.idle();
        assertEquals(2, tileCount());
        assertEquals("0", text(R.id.tvCurrScore));
        assertEquals("4", text(R.id.tvHighScore));
    }

    @Test
    public void undoRestoresTheMoveOncePerMoveAndUpToFivePerGame() {
        // A left swipe merges the top pair into a 4, for a score of 4 each round.
        int[][] start = {{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 8}};
        assertEquals("5", text(R.id.tvUndoTimes));
        // Five rounds, one per undo: after each round's undo the counter shows left, going 4, 3,
        // 2, 1, 0, and a second undo in the same round changes nothing.
        for (int left = 4; left >= 0; left--) {
            board(start);
            swipe(-150, 0);
            assertEquals("4", text(R.id.tvCurrScore));
            click(R.id.flUndo);
            assertArrayEquals(start, values());
            assertEquals("0", text(R.id.tvCurrScore));
            assertEquals(String.valueOf(left), text(R.id.tvUndoTimes));
            click(R.id.flUndo);
            assertArrayEquals("one undo per move", start, values());
            assertEquals(String.valueOf(left), text(R.id.tvUndoTimes));
        }
        // With no undos left, the swipe's merge stays in place and a toast reports that the undos
        // are used up.
        board(start);
        swipe(-150, 0);
        click(R.id.flUndo);
        assertEquals("the game's undos are used up", 4, value(0, 0));
        assertEquals(game.getString(R.string.undo_times_exhaust), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoardWithNoMoveLeftEndsTheGameAndTheScoreIsSavedUnderAName() {
        // The only equal neighbours are the two 16s at the top left; a left swipe makes them 32, a
        // new 2 or 4 fills the freed corner, and no equal neighbours are left, so the game ends
        // with a score of 32.
        board(new int[][]{{16, 16, 8, 32}, {64, 128, 64, 128}, {128, 64, 128, 64}, {64, 128, 64, 128}});
        swipe(-150, 0);
        assertTrue(controller.isGameOver());
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        // The save dialog shows no close button.
        assertEquals(View.GONE, save.findViewById(R.id.tvClose).getVisibility());

        // Saving with an empty name shows a toast and keeps the dialog open.
        save.findViewById(R.id.tvSaveScore).performClick();
        assertEquals(game.getString(R.string.name_no_null), ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());
        ((EditText) save.findViewById(R.id.metUserName)).setText("Ann");
        save.findViewById(R.id.tvSaveScore).performClick();
        TestSupport.idle();
        assertFalse(save.isShowing());

        // Both getProgress and getState read 32 for this game, whose score and largest tile are
        // both 32.
        List<Data2048> ranking = DataManager.getInstance().getTopScores();
        assertEquals("Ann", ranking.get(0).getName());
        assertEquals(32, ranking.get(0).getProgress());
        assertEquals(32, ranking.get(0).getState());
        // Saving also starts a new game: two tiles, a score of 0 and not over.
        assertFalse(controller.isGameOver());
        assertEquals(2, tileCount());
        assertEquals("0", text(R.id.tvCurrScore));
    }

    @Test
    public void eachTileMergesOnceAMoveAndTheFarSideMergesFirst() {
        board(new int[][]{{2, 2, 2, 2}, {4, 4, 8, 0}, {2, 2, 2, 0}, {2, 0, 0, 2}});
        // move(3) slides left, as the swipe does; the top row 2,2,2,2 merges in pairs into 4,4
        // rather than joining the middle two.
        controller.move(3);
        assertEquals(4, value(0, 0));
        assertEquals(4, value(1, 0));
        assertEquals(8, value(0, 1));
        assertEquals("8 made this move does not merge again", 8, value(1, 1));
        assertEquals(4, value(0, 2));
        assertEquals(2, value(1, 2));
        assertEquals(4, value(0, 3));
        // Each merge adds its new value once: 4 + 4 from the top row, 8 from the two 4s, 4 from
        // row three and 4 from the bottom row, 24 in all.
        assertEquals(4 + 4 + 8 + 4 + 4, controller.score);

        board(new int[][]{{2, 2, 2, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        // move(1) slides right: of three 2s, the two nearest the right wall merge, leaving a 2 at
        // x = 2 and a 4 at x = 3.
        controller.move(1);
        assertEquals(4, value(3, 0));
        assertEquals(2, value(2, 0));

        board(new int[][]{{2, 0, 0, 0}, {2, 0, 0, 0}, {4, 0, 0, 0}, {4, 0, 0, 0}});
        // move(0) slides up: the column 2, 2, 4, 4 becomes 4 over 8.
        controller.move(0);
        assertEquals(4, value(0, 0));
        assertEquals(8, value(0, 1));
    }

    @Test
    public void aFullBoardWithEqualNeighboursIsNotOverAndAStuckSwipeChangesNothing() {
        int[][] full = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};
        board(full);
        // A checkerboard of 2s and 4s has no equal neighbours, so left and up moves leave it
        // unchanged and add no tile.
        controller.move(3);
        controller.move(0);
        assertArrayEquals("nothing moves, no tile is added", full, values());

        // Only the top-right cell is empty: moving right shifts 4, 2, 4 along and a new tile fills
        // the corner, making 16 tiles, yet the 4 now at (1, 0) sits above the 4 at (1, 1), so a
        // merge remains.
        board(new int[][]{{4, 2, 4, 0}, {8, 4, 16, 2}, {2, 8, 4, 16}, {4, 2, 8, 4}});
        controller.move(1);
        assertEquals(4, value(1, 0));
        assertEquals(16, tileCount());
        assertFalse("the 4s one above the other can still merge", controller.isGameOver());
    }

    // ------------------------------------------------------------------ helpers

    /** Puts these values (rows top to bottom, 0 = empty) on the board. */
    private void board(int[][] rows) {
        // Clearing first makes every cell given as 0 empty; each Tile takes x as the column and y
        // as the row.
        controller.grid.clearGrid();
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                if (rows[y][x] != 0) {
                    controller.grid.placeTile(new Tile(x, y, rows[y][x]));
                }
            }
        }
    }

    private int[][] values() {
        int[][] rows = new int[4][4];
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                rows[y][x] = value(x, y);
            }
        }
        return rows;
    }

    private int value(int x, int y) {
        Tile tile = controller.grid.getCellAt(x, y);
        // An empty cell reads as 0, the same convention board uses.
        return tile == null ? 0 : tile.getValue();
    }

    private int tileCount() {
        int n = 0;
        for (int[] row : values()) {
            for (int v : row) {
                n += v == 0 ? 0 : 1;
            }
        }
        return n;
    }

    private void swipe(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // DOWN at (300, 300), then MOVE and UP at that point plus the offset, all within 60 ms;
        // idle lets posted work finish before the board is read.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        TestSupport.idle();
    }

    private void click(int id) {
        // Clicks the view, then idles so work posted by its handler has run before any assertion.
        game.findViewById(id).performClick();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
