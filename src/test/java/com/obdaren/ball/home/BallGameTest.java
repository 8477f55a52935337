/*
 * Tests the ball game's moves, line clearing, undo, props and limit challenge through MainActivity
 * under Robolectric. Each test seeds a game with savedGame, which writes the state, the preview
 * colours and the board through GameDbHelper, then starts the app so that it restores that game.
 * Cells are tapped on BallView, and boardOf reads the board back by making the view save itself
 * and loading the map again. The db opened in setUp serves the score queries and is closed in
 * tearDown.
 */
package com.obdaren.ball.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.view.BallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.GameDbHelper;
import unnamed.SpUtils;

/** The ball game, undo, props and the limit challenge, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class BallGameTest {

    private GameDbHelper db;

    @Before
    public void setUp() {
        TestSupport.backend();
        // Opened after the backend is set up and used only for score queries; each static helper
        // below opens and closes its own instance.
        db = new GameDbHelper(TestSupport.app());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** A board with one ball at the top left and one at the bottom right. */
    static final String[] TWO_BALLS = {
            "1........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            ".........",
            "........5"};

    // ------------------------------------------------------------------ helpers

    /** A board from rows top to bottom; each character a cell left to right: '.' empty, else a colour. */
    static int[][] board(String... rows) {
        // The map is square, sized by the row count, and indexed map[x][y], so each string row
        // becomes the second index. Every row needs at least rows.length characters.
        int[][] map = new int[rows.length][rows.length];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows.length; x++) {
                char c = rows[y].charAt(x);
                // A '.' becomes 0, an empty cell, and a digit becomes its value, so '5' gives
                // colour 5.
                map[x][y] = c == '.' ? 0 : c - '0';
            }
        }
        return map;
    }

    /** A full board on which no two neighbours share a colour, so no line can form. */
    static String[] fullBoard() {
        String[] rows = new String[9];
        for (int y = 0; y < 9; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 9; x++) {
                // Each cell gets colour 1 + (x + 2y) % 7. A step right adds 1, a step down adds 2,
                // and the diagonals add 3 or 1, never a multiple of 7, so no two neighbours match.
                // Row 0 reads 123456712 and row 1 reads 345671234.
                row.append((char) ('1' + (x + 2 * y) % 7));
            }
            rows[y] = row.toString();
        }
        return rows;
    }

    /** A game as an earlier session left it (9 x 9, lines of 5, 3 balls a move). */
    static void savedGame(int score, int undo, int mode, boolean checkArrive, String colors, int[][] map) {
        GameDbHelper db = new GameDbHelper(TestSupport.app());
        // The arguments are score, undos left, a 9 x 9 grid, lines of 5, mode, the reachability
        // check as 1 or 0, and 3 balls a move.
        db.saveState(score, undo, 9, 5, mode, checkArrive ? 1 : 0, 3);
        // The first three digits of colors become the preview of the next balls, so colors needs
        // at least three digits.
        db.saveColors(new int[]{colors.charAt(0) - '0', colors.charAt(1) - '0', colors.charAt(2) - '0'}, 3);
        db.saveMap(map, 9);
        db.close();
    }

    /** The board as the game holds it now. */
    static int[][] boardOf(MainActivity home) {
        // Makes the view write its current board so that loadMap, at the view's own grid size,
        // returns what is on screen.
        home.ballView.saveGameData();
        GameDbHelper db = new GameDbHelper(TestSupport.app());
        int[][] map = db.loadMap(home.ballView.mGridNum);
        db.close();
        return map;
    }

    static int count(int[][] map, int colour) {
        int n = 0;
        for (int[] column : map) {
            for (int c : column) {
                // A negative colour counts every ball, 0 counts empty cells, and any other value
                // counts cells of that colour.
                n += colour < 0 ? (c > 0 ? 1 : 0) : (c == colour ? 1 : 0);
            }
        }
        return n;
    }

    /** A finger lifted on cell (x, y). */
    static void tap(BallView view, int x, int y) {
        // Only an ACTION_UP is sent, at the centre of the cell; for x = 2 the x coordinate is
        // mXOff plus 2.5 cell sizes.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                view.mXOff + x * view.mGridSize + view.mGridSize / 2f, view.mYOff + y * view.mGridSize + view.mGridSize / 2f, 0);
        view.dispatchTouchEvent(up);
        TestSupport.idle();
    }

    /** Lets the flashes and the score animation run to their end. */
    static void settle() {
        // Moves the main looper's clock forward two seconds, running every task due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String score(View digits) {
        return String.valueOf(digits.getContentDescription());
    }

    /** A tap on a button; ButterKnife takes the next tap only after the main looper ran. */
    static void click(View button) {
        button.performClick();
        TestSupport.idle();
    }

    private static void confirm() {
        // Presses the positive button of the latest alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Answers the name dialog shown for a qualifying score. */
    private static void saveName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.metUserName)).setText(name);
        dialog.findViewById(R.id.tvSaveScore).performClick();
        TestSupport.idle();
    }

    private String firstScore(int mode) {
        // Returns the top score in the mode's list, or null when the list is empty.
        return db.queryScores(mode, true).isEmpty() ? null : (String) db.queryScores(mode, true).get(0).get("TextScore");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void ballsMoveAlongFreePathsClearLinesAndScore() {
        // Four 1s lie on row 0 with a gap at x 2, and a fifth 1 sits below the gap. The 6 and the
        // 5 in the corner wall in (8, 8).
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
        MainActivity home = TestSupport.startApp().get();
        BallView view = home.ballView;
        assertEquals("0", score(home.llScore));
        assertEquals(3, home.llNextColor.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) home.llNextColor.getChildAt(i)).getDrawable());
        }

        // A walled-in cell cannot be reached.
        tap(view, 2, 1);
        assertTrue(view.mIsSelect);
        // (8, 8) is empty, but its only neighbours hold the 6 and the 5, so the move is refused
        // and the ball stays selected.
        tap(view, 8, 8);
        assertEquals(home.getString(R.string.re_choose), ShadowToast.getTextOfLatestToast());
        assertEquals(1, boardOf(home)[2][1]);

        // Completing five in a row clears them and scores 10: "+10" flies to the total, which reads 10.
        ShadowChoreographer.setPaused(true);
        // The still-selected ball moves up into the gap, which completes x 0 to 4 on row 0.
        tap(view, 2, 0);
        assertEquals(View.VISIBLE, home.llScoreScale.getVisibility());
        assertEquals("+10", score(home.llScoreScale));
        ShadowChoreographer.setPaused(false);
        settle();
        assertEquals(View.INVISIBLE, home.llScoreScale.getVisibility());
        assertEquals(0, count(boardOf(home), 1));
        assertEquals("10", score(home.llScore));
        assertEquals(10, home.ballView.mScore);

        // A move that clears nothing drops new balls in the previewed colours.
        int[][] before = boardOf(home);
        // Moves the 6 one cell up. Nothing lines up, so three new balls of colours 2, 3 and 4
        // drop.
        tap(view, 8, 7);
        tap(view, 8, 6);
        int[][] after = boardOf(home);
        for (int colour = 2; colour <= 4; colour++) {
            assertEquals(count(before, colour) + 1, count(after, colour));
        }
        assertEquals(6, after[8][6]);
        assertEquals(View.VISIBLE, home.tvUndo.getVisibility());
    }

    @Test
    public void aFullBoardEndsTheGameAndAQualifyingScoreIsSaved() {
        // Three cells are left free.
        String[] rows = fullBoard();
        // Keeps the first six cells of the bottom row and empties the last three.
        rows[8] = rows[8].substring(0, 6) + "...";
        savedGame(120, 10, 0, true, "567", board(rows));
        MainActivity home = TestSupport.startApp().get();

        // Moving (8, 7) to (8, 8) still leaves three free cells. The three new balls fill them,
        // which ends the game.
        tap(home.ballView, 8, 7);
        tap(home.ballView, 8, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with an empty name is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.tvSaveScore).performClick();
        assertEquals(home.getString(R.string.name_can_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        saveName("Ann");

        assertEquals("120", firstScore(BallView.MODE_STANDARD));
        // A new game begins.
        assertEquals(5, count(boardOf(home), -1));
        assertEquals("0", score(home.llScore));
    }

    @Test
    public void aBallThatFillsTheBoardButCompletesALineClearsIt() {
        // Full but for the bottom row "34773...4": the 3 moves to the end of the gap, and the
        // last of the three sevens dropped into the cells left fills the board and makes five.
        String[] rows = fullBoard();
        rows[8] = "34773...4";
        savedGame(0, 10, 0, true, "777", board(rows));
        MainActivity home = TestSupport.startApp().get();

        // Selects the 3 at x 4 and moves it to x 7, which frees x 4 to 6.
        tap(home.ballView, 4, 8);
        tap(home.ballView, 7, 8);
        settle();
        int[][] map = boardOf(home);
        assertEquals(5, count(map, 0));
        for (int x = 2; x <= 6; x++) {
            // Cells x 2 to 6 held the two old sevens and the three dropped ones.
            assertEquals(0, map[x][8]);
        }
        assertEquals(10, home.ballView.mScore);
    }

    @Test
    public void theGameIsSavedOnPauseAndRestoredOnTheNextStart() {
        savedGame(30, 10, 0, true, "234", board(TWO_BALLS));
        ActivityController<MainActivity> first = TestSupport.startApp();
        tap(first.get().ballView, 0, 0);
        tap(first.get().ballView, 1, 0);
        int[][] played = boardOf(first.get());
        // Pausing, stopping and destroying the first activity saves the played board for the
        // relaunch.
        first.pause().stop().destroy();

        MainActivity again = TestSupport.launchAgain().get();
        assertArrayEquals(played, boardOf(again));
        assertEquals("30", score(again.llScore));
    }

    @Test
    public void undoTakesBackTheLastMoveAndHides() {
        savedGame(0, 10, 0, true, "234", board(TWO_BALLS));
        MainActivity home = TestSupport.startApp().get();
        int[][] start = boardOf(home);
        tap(home.ballView, 0, 0);
        tap(home.ballView, 1, 0);
        assertEquals(View.VISIBLE, home.tvUndo.getVisibility());

        click(home.tvUndo);
        assertArrayEquals(start, boardOf(home));
        assertEquals(View.INVISIBLE, home.tvUndo.getVisibility());
        // The counter reads 9 because one of the ten undos has been used.
        assertEquals(String.format(home.getString(R.string.undo2), 9), home.tvUndo.getText().toString());
    }

    @Test
    public void propsClearAColourOrACrossAndUseUpTheirCount() {
        SpUtils.put("key_props_left_times", 2);
        // The board holds 13 balls: a 1 in each of the four corners, and a cross of nine balls
        // through (4, 4).
        savedGame(40, 10, BallView.MODE_CUSTOM, true, "234", board(
                "1...2...1",
                ".........",
                "....3....",
                ".........",
                "2.3.4.5.6",
                ".........",
                "....6....",
                ".........",
                "1...7...1"));
        MainActivity home = TestSupport.startApp().get();
        assertEquals(View.VISIBLE, home.llProps.getVisibility());

        click(home.tvOneColorIcon);
        // Using the one-colour prop on a 1 removes all four corners, which leaves 9 balls.
        tap(home.ballView, 0, 0);
        settle();
        int[][] map = boardOf(home);
        assertEquals(0, count(map, 1));
        assertEquals(9, count(map, -1));
        assertEquals("1", home.tvLeftTimes.getText().toString());

        // The row-and-column prop clears the cross through the tapped cell.
        click(home.tvTenIcon);
        // The cross holds the 5 balls of column 4 and the 4 other balls of row 4, so the board
        // empties.
        tap(home.ballView, 4, 4);
        settle();
        assertEquals(0, count(boardOf(home), -1));
        assertEquals("0", home.tvLeftTimes.getText().toString());
        // Using props leaves the 40 points unchanged.
        assertEquals(40, home.ballView.mScore);
    }

    @Test
    public void theLimitChallengeRestartsWithFiftyBallsAndBack() {
        savedGame(0, 10, 0, true, "234", board(TWO_BALLS));
        MainActivity home = TestSupport.startApp().get();

        click(home.tvLimitChallenge);
        // Each switch needs the confirmation dialog. Going in restarts the board with 50 balls,
        // and going out restarts it with the usual 5.
        confirm();
        assertTrue(SpUtils.get("key_is_limit_challenge", false));
        assertEquals(50, count(boardOf(home), -1));

        click(home.tvLimitChallenge);
        confirm();
        assertEquals(false, SpUtils.get("key_is_limit_challenge", false));
        assertEquals(5, count(boardOf(home), -1));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void linesAreFoundInAllFourDirections() {
        // Six near-lines, one per direction and diagonal half; each mover completes one.
        savedGame(0, 10, 0, true, "234", board(
                "...35...2",
                "...533..2",
                ".......2.",
                "455...362",
                "544...632",
                ".........",
                "...466...",
                "..164....",
                "11.111..."));
        MainActivity home = TestSupport.startApp().get();
        // Each entry moves a ball from one x, y to another. The 1 completes six on row 8 and the 2
        // completes five down column 8. The 3 and the 4 complete diagonals running down to the
        // right, and the 5 and the 6 complete diagonals running up to the right.
        int[][] moves = {{2, 7, 2, 8}, {7, 2, 8, 2}, {5, 1, 5, 2}, {2, 4, 2, 5}, {2, 3, 2, 2}, {5, 6, 5, 5}};
        for (int[] m : moves) {
            tap(home.ballView, m[0], m[1]);
            tap(home.ballView, m[2], m[3]);
            // Every move clears a line, so no new balls drop and the ball count can reach zero.
            settle();
        }
        // Every ball was part of a line, so the board is empty; the row of six scores 20.
        assertEquals(0, count(boardOf(home), -1));
        // 70 is 20 for the row of six plus 10 for each of the five lines of five.
        assertEquals("70", score(home.llScore));
    }

    @Test
    public void pathsGoAroundWallsButNotIntoClosedCells() {
        // Column 4 forms a wall from row 0 to row 7 and is open only on row 8. (6, 0) is shut in
        // by the 6, the 6 and the 5 around it.
        int[][] walled = board(
                "1...56.6.",
                "....6.5..",
                "....5....",
                "....6....",
                "....5....",
                "....6....",
                "....5....",
                "....6....",
                ".........");
        savedGame(0, 10, 0, true, "234", walled);
        ActivityController<MainActivity> first = TestSupport.startApp();
        BallView view = first.get().ballView;
        tap(view, 0, 0);
        tap(view, 6, 0);
        assertEquals(first.get().getString(R.string.re_choose), ShadowToast.getTextOfLatestToast());
        assertEquals(0, boardOf(first.get())[6][0]);
        // The way to (8, 0) runs down, under the wall and up again.
        tap(view, 8, 0);
        assertEquals(1, boardOf(first.get())[8][0]);
        assertEquals(0, boardOf(first.get())[0][0]);
        first.pause().stop().destroy();

        // A custom game without the reachability check moves anywhere.
        savedGame(0, 10, BallView.MODE_CUSTOM, false, "234", walled);
        MainActivity custom = TestSupport.launchAgain().get();
        tap(custom.ballView, 0, 0);
        tap(custom.ballView, 6, 0);
        assertEquals(1, boardOf(custom)[6][0]);
    }

    @Test
    public void undoIsLimitedToTenAGame() {
        savedGame(0, 10, 0, true, "234", board(TWO_BALLS));
        MainActivity home = TestSupport.startApp().get();
        // Only this first tap selects a ball; each later move in the loop taps (1, 0) alone, right
        // after an undo.
        tap(home.ballView, 0, 0);
        for (int i = 0; i < 10; i++) {
            tap(home.ballView, 1, 0);
            assertEquals(View.VISIBLE, home.tvUndo.getVisibility());
            click(home.tvUndo);
        }
        // After the tenth undo, the latest toast says the undos are used up.
        assertEquals(home.getString(R.string.undo_times_exhaust), ShadowToast.getTextOfLatestToast());
        tap(home.ballView, 1, 0);
        // With no undos left, the undo button stays hidden after a move.
        assertEquals(View.INVISIBLE, home.tvUndo.getVisibility());
    }

    @Test
    public void propsCostThreeHundredPointsWhenNoneAreLeft() {
        // Score 300, a 3 x 3 block around (4, 4), a 3 just below the block and a 5 in the corner.
        savedGame(300, 10, BallView.MODE_CUSTOM, true, "234", board(
                ".........",
                ".........",
                ".........",
                "...123...",
                "...456...",
                "...712...",
                "....3....",
                ".........",
                "........5"));
        MainActivity home = TestSupport.startApp().get();

        // No props left but 300 points: the bomb clears the 3 x 3 block for 300 points.
        click(home.tvBombIcon);
        tap(home.ballView, 4, 4);
        settle();
        int[][] map = boardOf(home);
        // Only the 3 at (4, 6) and the 5 at (8, 8) lie outside the block.
        assertEquals(2, count(map, -1));
        assertEquals(3, map[4][6]);
        // The bomb costs the whole 300, leaving 300 - 300 = 0 points.
        assertEquals(0, home.ballView.mScore);
        assertEquals(home.getString(R.string.use_prop_300s), ShadowToast.getTextOfLatestToast());

        // Below 300 points a prop cannot be picked.
        click(home.tvBombIcon);
        assertEquals(home.getString(R.string.prop_need_300s), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves currentPropId at 1999.
        assertEquals(1999, home.currentPropId);
    }

    @Test
    public void scoresAreFiledUnderTheModeOfTheGameThatEnded() {
        // Starting the challenge ends a standard game: its score is a standard one.
        savedGame(150, 10, 0, true, "234", board(TWO_BALLS));
        ActivityController<MainActivity> first = TestSupport.startApp();
        click(first.get().tvLimitChallenge);
        confirm();
        // A score of 150 brings up the name dialog when starting the challenge ends the standard
        // game.
        saveName("Ann");
        assertEquals("150", firstScore(BallView.MODE_STANDARD));
        first.pause().stop().destroy();

        // Leaving the challenge ends a challenge game: its score is a challenge one.
        savedGame(80, 10, 0, true, "234", board(TWO_BALLS));
        MainActivity again = TestSupport.launchAgain().get();
        click(again.tvLimitChallenge);
        confirm();
        saveName("Bob");
        assertEquals("80", firstScore(BallView.MODE_STANDARD_LIMIT));
        // Bob's 80 did not go into the standard list, which still holds only Ann's 150.
        assertEquals(1, db.queryScores(BallView.MODE_STANDARD, true).size());
    }
}
