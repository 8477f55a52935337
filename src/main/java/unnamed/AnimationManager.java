/*
 * Keeps pending tile animations in one list for board-wide effects and one list per grid cell, all
 * advanced by the same time steps. addAnimation files each new AnimatedTile by its coordinates,
 * and updateAnimations advances every entry by dt and drops the finished ones. needsRedraw turns
 * the running count into a redraw decision that lasts one frame past the last animation.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 负责管理游戏中的砖块动画。
 * <p>
 * 支持全局动画和单元格动画。
 */
public class AnimationManager {

    /**
     * Live animations across both stores. removeAnimation leaves it alone, so only
     * updateAnimations and clearAnimations lower it.
     */
    private int animationCount = 0;
    private boolean pendingRedraw = false;

    // 全局动画列表（坐标为 -1, -1 的动画）
    public ArrayList<AnimatedTile> globalAnimations = new ArrayList<>();

    // 每个单元格的动画列表
    private ArrayList<AnimatedTile>[][] cellAnimations;

    public AnimationManager(int rows, int cols) {
        // Generic arrays cannot be created directly, so the grid of lists is built reflectively
        // and cast unchecked. Each cell then gets its own empty list, so no cell ever holds null.
        cellAnimations = (ArrayList<AnimatedTile>[][]) Array.newInstance(ArrayList.class, rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                cellAnimations[i][j] = new ArrayList<AnimatedTile>();
            }
        }
    }

    /**
     * 添加新的动画。
     *
     * @param x               当前动画所在的 X 位置（如果是全局动画则为 -1）
     * @param y               当前动画所在的 Y 位置（如果是全局动画则为 -1）
     * @param animationType   动画类型
     * @param duration        动画的持续时间
     * @param delay           动画开始前的延迟时间
     * @param sourcePositions 源位置数组（用于需要从其他位置移动到当前位置的动画）
     */
    public void addAnimation(int x, int y, int animationType, long duration, long delay, int[] sourcePositions) {
        AnimatedTile animatedTile = new AnimatedTile(x, y, animationType, duration, delay, sourcePositions);
        // Only the pair (-1, -1) selects the global list. Any other pair indexes the array as
        // [x][y] and must lie within the rows and cols given to the constructor, or the access
        // throws.
        if (x == -1 && y == -1) {
            globalAnimations.add(animatedTile); // 将全局动画添加到全局列表
        } else {
            cellAnimations[x][y].add(animatedTile); // 将单元格动画添加到对应单元格的列表
        }
        animationCount++;
    }

    /**
     * 更新动画状态，推进动画的播放进度。
     *
     * @param dt 自上次更新以来的时间间隔
     */
    public void updateAnimations(long dt) {
        // Finished entries are collected and removed after the loops, because removing from a list
        // inside its own for-each loop throws ConcurrentModificationException.
        ArrayList<AnimatedTile> toRemove = new ArrayList<AnimatedTile>();

        // 更新全局动画
        for (AnimatedTile aGlobalAnimation : globalAnimations) {
            aGlobalAnimation.advanceTime(dt);
            // Finished means elapsed time has passed duration plus delay. For example, duration
            // 100 with delay 100 ends on the first step that takes the total above 200.
            if (aGlobalAnimation.isFinished()) {
                toRemove.add(aGlobalAnimation);
                animationCount--;
            }
        }

        // 更新每个单元格的动画
        for (ArrayList<AnimatedTile>[] cellAnimation : cellAnimations) {
            for (ArrayList<AnimatedTile> aCellAnimation : cellAnimation) {
                for (AnimatedTile anACellAnimation : aCellAnimation) {
                    anACellAnimation.advanceTime(dt);
                    if (anACellAnimation.isFinished()) {
                        toRemove.add(anACellAnimation);
                        animationCount--;
                    }
                }
            }
        }

        // 移除已完成的动画
        for (AnimatedTile animatedTile : toRemove) {
            removeAnimation(animatedTile);
        }
    }

    /**
     * 判断是否需要重新绘制界面。
     * 如果有动画正在播放，或者上次更新后待绘制的状态，则需要重新绘制。
     *
     * @return 如果需要重新绘制，则返回 true，否则返回 false
     */
    public boolean needsRedraw() {
        // With one animation running, this returns true and arms pendingRedraw. After it finishes,
        // the next call still returns true and disarms it, and the call after that returns false.
        if (animationCount != 0) {
            pendingRedraw = true;
            return true;
        } else if (pendingRedraw) {
            pendingRedraw = false;
            return true;
        }
        return false;
    }

    /**
     * 获取指定单元格的动画列表。
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 对应单元格的动画列表
     */
    public ArrayList<AnimatedTile> getCellAnimations(int x, int y) {
        // Returns the live list held here, not a copy.
        return cellAnimations[x][y];
    }

    /**
     * 清除所有动画，包括全局动画和单元格动画。
     */
    public void clearAnimations() {
        for (ArrayList<AnimatedTile>[] cellAnimation : cellAnimations) {
            for (ArrayList<AnimatedTile> aCellAnimation : cellAnimation) {
                // Lists are emptied in place, so lists obtained earlier from getCellAnimations
                // stay the ones in use.
                aCellAnimation.clear();
            }
        }
        globalAnimations.clear();
        animationCount = 0;
    }

    /**
     * 移除指定的动画。
     *
     * @param tile 要移除的动画
     */
    public void removeAnimation(AnimatedTile tile) {
        if (tile.getX() == -1 && tile.getY() == -1) {
            globalAnimations.remove(tile);
        } else {
            cellAnimations[tile.getX()][tile.getY()].remove(tile);
        }
    }
}
