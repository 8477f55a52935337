/*
 * Runs a 4x4 2048 game for a GameView. It owns the grid, score and state, and turns each
 * move(direction) into slides, merges, one new random tile and queued animations for the view to
 * draw. A move first snapshots the grid, score and state; only if some tile changed place does
 * that snapshot become the undo backup. restart must run before move or undo, because it creates
 * the grid and the AnimationManager. Changes are announced with refresh events on the default
 * EventBus, and the high score is kept in default SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.game2048.GameView;
import com.obdaren.ball.view.met.MaterialEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 核心逻辑类，负责管理游戏规则和网格操作
 */
public class GameController {

    private Context context;
    private GameView gameView;
    /**
     * Created by the first restart, reused afterwards, and null until then.
     */
    public TileGrid grid = null;
    public AnimationManager animationManager;

    // 网格尺寸
    public final int rows = 4;
    public final int cols = 4;
    // 初始生成的砖块数量
    public final int startTiles = 2;

    // 游戏状态
    public int gameState = 0; // 状态：0-进行中，正奇数-胜利，-1-游戏结束
    /**
     * Set by saveUndoState and cleared by undo and restart, so only one step can be undone in a
     * row.
     */
    public boolean canUndo; // 标记是否可撤销
    public int score = 0; // 当前分数
    public int highScore = 0; // 最高分数
    /**
     * Raised by merges and written to "key_grade" each time it grows; reset to 2 on restart.
     */
    public int maxTile = 2; // 当前为止最高的方块值

    // 用于撤销操作的缓存变量
    public int undoScore = 0;
    /**
     * Restored by undo, together with the grid backup.
     */
    public int undoState = 0;

    // 移动前的快照
    private int snapshotScore = 0;
    /**
     * Captured before every move, and copied into the undo fields only when the move changes the
     * board.
     */
    private int snapshotState = 0;

    public GameController(Context ctx, GameView view) {
        context = ctx;
        gameView = view;
    }

    /**
     * On later calls the old board is copied into the undo backup first, but canUndo is reset
     * below, so undo() refuses until the next move.
     */
    public void restart(boolean isFullRestart) {
        if (grid == null) {
            grid = new TileGrid(rows, cols);
        } else {
            takeSnapshot();
            saveUndoState(false);
            grid.clearGrid();
        }

        // A fresh manager drops every animation queued for the previous game.
        animationManager = new AnimationManager(rows, cols);

        // 加载最高积分，如果当前分数更高则更新
        highScore = loadHighScore();
        // loadHighScore returns -1 when nothing is stored, so even a first game with score 0
        // writes 0 here.
        if (score >= highScore) {
            highScore = score;
            saveHighScore();
        }

        // 重置当前状态
        score = 0;
        canUndo = false;
        // Each new game gets five undos, which undo() counts down.
        gameView.undoTimes = 5;
        maxTile = 2;
        gameState = 0;

        addStartTiles();


        // 刷新视图
        gameView.refreshLastTime = true;
        gameView.resyncTime();
        gameView.invalidate();

        // Only a full restart also resets the stored grade and undo count.
        if (isFullRestart) {
            SpUtils.put("key_grade", 2);
            SpUtils.put("key_undo_times", 5);
        }

        EventBus.getDefault().post(new Event("event_action_refresh_2048_data", this));

    }

    private void addStartTiles() {
        for (int i = 0; i < startTiles; i++) {
            addRandomTile();
        }
    }

    private void addRandomTile() {
        // On a full board nothing is added. Otherwise the new value is 2 with probability 0.9 and
        // 4 otherwise.
        if (grid.hasEmptyCell()) {
            int val = Math.random() < 0.9 ? 2 : 4;
            Tile tile = new Tile(grid.randomEmptyPosition(), val);
            placeTile(tile);
        }
    }

    private void placeTile(Tile t) {
        grid.placeTile(t);
        // The spawn animation (type -1) is delayed by the same amount that move uses as the slide
        // duration, so it starts once tiles have finished sliding.
        animationManager.addAnimation(t.getX(), t.getY(), -1, 100000000L, 100000000L, null);
    }

    private void saveHighScore() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("high score", highScore);
        // commit writes synchronously before returning.
        editor.commit();
    }

    private int loadHighScore() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt("high score", -1);
    }

    private void clearMergedFlags() {
        for (Tile[] array : grid.grid) {
            for (Tile t : array) {
                if (grid.isOccupied(t)) {
                    // A non-null children array marks a tile produced by a merge in the current
                    // move. Clearing it lets that tile merge again on the next move.
                    t.setChildren(null);
                }
            }
        }
    }

    private void moveTile(Tile t, Position pos) {
        // Clearing before writing keeps the tile when the target is its own cell, which happens
        // when it cannot slide.
        grid.grid[t.getX()][t.getY()] = null;  // 清除原位置
        grid.grid[pos.getX()][pos.getY()] = t;  // 更新到新位置
        t.copyPosition(pos);  // 更新方块位置
    }

    private void saveUndoState(boolean save) {
        // Copies what takeSnapshot saved, so it must come after a takeSnapshot call.
        grid.copySnapshotToBackup();
        canUndo = true;
        undoScore = snapshotScore;
        undoState = snapshotState;

        if (save) {
            EventBus.getDefault().post(new Event("event_action_refresh_2048_data", this));
        }
    }

    private void takeSnapshot() {
        grid.saveSnapshot();
        snapshotScore = score;
        snapshotState = gameState;
    }

    public boolean undo() {
        // Because canUndo is cleared here, a second undo in a row fails until another move changes
        // the board.
        if (canUndo && gameView.undoTimes > 0) {
            canUndo = false;
            gameView.undoTimes--;
            animationManager.clearAnimations();
            // Queued animations are cleared first, so none from the undone move play over the
            // restored board.
            grid.restoreFromBackup();
            score = undoScore;
            gameState = undoState;

            gameView.refreshLastTime = true;
            gameView.invalidate();

            EventBus.getDefault().post(new Event("event_action_refresh_2048_data", this));

            return true;
        }
        return false;
    }

    public boolean isWon() {
        // Positive odd values count as won. Positive even values count as neither won nor over, so
        // isRunning is true for them.
        return gameState > 0 && gameState % 2 != 0;
    }

    public boolean isGameOver() {
        return gameState == -1;
    }

    public boolean isRunning() {
        return !isWon() && !isGameOver();
    }

    public void move(int direction) {
        // This runs before the running check, so a swipe on a finished game still drops queued
        // animations.
        animationManager.clearAnimations();
        if (!isRunning()) return;
        takeSnapshot();

        Position dir = getDirectionVector(direction);
        // Traversal starts at the edge tiles are moving toward. Moving right, direction (1, 0),
        // visits x as 3, 2, 1, 0, so the tiles ahead have already settled.
        List<Integer> rowOrder = getRowTraversal(dir);
        List<Integer> colOrder = getColumnTraversal(dir);
        clearMergedFlags();
        boolean moved = false;

        for (int i : rowOrder) {
            for (int j : colOrder) {
                Position pos = new Position(i, j);
                Tile t = grid.getCell(pos);
                if (t != null) {
                    // positions[0] is the farthest free cell. positions[1] is the next cell beyond
                    // it: either off the grid or the cell holding the blocking tile.
                    Position[] positions = findFarthestPosition(pos, dir);
                    Tile next = grid.getCell(positions[1]);

                    // The children check stops a tile formed by a merge in this move from merging
                    // again. For example, moving right over 4, 2, 2 first turns the two 2s into a
                    // 4 at the edge; the left 4 then stops beside it instead of making 8.
                    if (next != null && next.getValue() == t.getValue() && next.getChildren() == null) {
                        Tile merged = new Tile(positions[1], t.getValue() * 2);
                        merged.setChildren(new Tile[]{t, next});
                        grid.placeTile(merged);
                        grid.removeTile(t);
                        // Giving t the merge target's coordinates makes the isSamePosition check
                        // below count a merge as a move.
                        t.copyPosition(positions[1]);

                        int[] extras = {i, j};
                        // The slide from (i, j) plays at once. The merge effect (type 1) waits one
                        // slide duration, so it follows the slide.
                        animationManager.addAnimation(merged.getX(), merged.getY(), 0, 100000000L, 0L, extras);
                        animationManager.addAnimation(merged.getX(), merged.getY(), 1, 100000000L, 100000000L, null);

                        score += merged.getValue();
                        if (merged.getValue() > maxTile) {
                            maxTile = merged.getValue();
                            SpUtils.put("key_grade", maxTile);
                        }
                        // Kept only in memory here; endGame or the next restart stores it.
                        highScore = Math.max(score, highScore);

                        EventBus.getDefault().post(new Event("event_action_refresh_2048_data", this));
                    } else {
                        moveTile(t, positions[0]);
                        int[] extras = {i, j, 0};
                        animationManager.addAnimation(positions[0].getX(), positions[0].getY(), 0, 100000000L, 0L, extras);
                    }

                    if (!isSamePosition(pos, t)) {
                        moved = true;
                    }
                }
            }
        }

        // A swipe that changes nothing keeps the previous undo point, adds no tile and skips the
        // game-over check.
        if (moved) {
            saveUndoState(true);
            addRandomTile();
            checkGameOver();
        }

        gameView.resyncTime();
        gameView.invalidate();
    }

    private void checkGameOver() {
        // A board with no empty cell and no equal neighbours ends the game, unless the state
        // already counts as won.
        if (!hasMovesLeft() && !isWon()) {
            // 游戏结束
            gameState = -1;
            endGame();

            EventBus.getDefault().post(new Event("event_action_refresh_2048_data", this));
        }
    }

    private void endGame() {
        // Queues a global animation at (-1, -1), type 0. It lasts five times the slide duration
        // and starts after twice that duration.
        animationManager.addAnimation(-1, -1, 0, 500000000L, 200000000L, null);
        if (score >= highScore) {
            highScore = score;
            saveHighScore();
        }
    }

    private Position getDirectionVector(int dir) {
        // Indexes 0 to 3 give (0,-1), (1,0), (0,1) and (-1,0). The touch listener sends 0 for an
        // upward drag, 1 rightward, 2 downward and 3 leftward. Any other index throws
        // ArrayIndexOutOfBoundsException.
        Position[] map = {new Position(0, -1), new Position(1, 0), new Position(0, 1), new Position(-1, 0)};
        return map[dir];
    }

    private List<Integer> getRowTraversal(Position row) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            list.add(i);
        }
        // Only the positive x direction reverses the order; for -1 and 0 the order stays 0 to 3.
        if (row.getX() == 1) {
            Collections.reverse(list);
        }
        return list;
    }

    private List<Integer> getColumnTraversal(Position col) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < cols; i++) {
            list.add(i);
        }
        if (col.getY() == 1) {
            Collections.reverse(list);
        }
        return list;
    }

    private Position[] findFarthestPosition(Position pos, Position dir) {
        Position prev = new Position(pos.getX(), pos.getY());
        Position next;
        // Example: a tile at (0, 2) moving by (0, -1) on an empty column steps to (0, 1), then (0,
        // 0). (0, -1) is off the grid, so the result is (0, 0) and (0, -1).
        do {
            next = new Position(prev.getX() + dir.getX(), prev.getY() + dir.getY());
            if (!grid.isInBounds(next)) {
                return new Position[]{prev, next};
            }
            if (grid.isFree(next)) {
                prev = next;
            } else {
                return new Position[]{prev, next};
            }
        } while (true);
    }

    private boolean hasMovesLeft() {
        return grid.hasEmptyCell() || hasMergeableNeighbors();
    }

    /**
     * Checks all four neighbours of every tile, so each equal pair is met twice; the first match
     * returns at once.
     */
    private boolean hasMergeableNeighbors() {
        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                Tile t = grid.getCell(new Position(x, y));
                if (t != null) {
                    for (int dir = 0; dir < 4; dir++) {
                        Position vec = getDirectionVector(dir);
                        Position n = new Position(vec.getX() + x, vec.getY() + y);
                        Tile adj = grid.getCell(n);
                        if (adj != null && adj.getValue() == t.getValue()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isSamePosition(Position pos1, Position pos2) {
        return pos1.getX() == pos2.getX() && pos1.getY() == pos2.getY();
    }

    /**
     * 承载分数保存的完整流程
     *
     * @param activity    Activity
     * @param score       分数
     * @param isFirstDraw 为 true 时显示关闭按钮
     */
    public void handleGameEnd(BaseActivity activity, int score, boolean isFirstDraw) {
        //是否满足排行榜
        boolean unranked = score <= 0 || !RecordFactory.canEnterRanking(score);
        // A score of zero or below, or one that cannot enter the top 20, only gets a restart
        // prompt. canEnterRanking reads the score board, which also prunes it to 20 rows.
        if (!unranked) {
            showSaveScoreDialog(activity, score, isFirstDraw);
        } else {
            new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                    .setTitle(R.string.prompt)
                    .setMessage(activity.getString(R.string.real_restart))
                    .setPositiveButton(R.string.confirm, (v, s) -> {
                        // Confirming starts a full restart; cancelling leaves the ended game as it
                        // is.
                        restart(true);
                    })
                    .setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * 显示保存分数的弹框
     */
    private void showSaveScoreDialog(BaseActivity activity, int score, boolean isFirstDraw) {
        new CustomDialog.Builder(activity, R.layout.pv_save_name, (dialog, holder, o) -> {
            // The close button appears only when isFirstDraw is true.
            holder.setVisibility(R.id.tvClose, isFirstDraw ? View.VISIBLE : View.GONE);
            //默认当前等级
            int currentLevel = SpUtils.get("key_grade", 2);
            //获取用户名
            MaterialEditText metUserName = (MaterialEditText) holder.findView(R.id.metUserName);
            //显示分数
            String text = activity.getString(R.string.your_scores) + "<font color='#ed1941'><b>" + score
                    + "</b></font> （<font color='#f47920'><b>" + currentLevel + "</b></font>）";
            ViewUtils.setHtml(holder.findView(R.id.tvScore), text);
            //按钮点击处理
            View.OnClickListener onClickListener = view -> {
                switch (view.getId()) {
                    case R.id.tvSaveScore:
                        // An empty name shows a toast and returns before dismiss, so the dialog
                        // stays open.
                        if (TextUtils.isEmpty(metUserName.getText().toString())) {
                            activity.showToast(R.string.name_no_null);
                            return;
                        }
                        DataManager.getInstance().saveRecord(metUserName.getText().toString(), currentLevel, score);
                        restart(true);
                        break;
                    case R.id.tvCancel:
                        restart(true);
                        break;
                }
                // tvClose has no case, so pressing it only dismisses the dialog, with no save and
                // no restart.
                dialog.dismiss();
            };
            holder.setOnClickListener(R.id.tvSaveScore, onClickListener);
            holder.setOnClickListener(R.id.tvCancel, onClickListener);
            holder.setOnClickListener(R.id.tvClose, onClickListener);
        }).setCancelable(false).setCanceledOnTouchOutside(false).create().show();
    }
}
