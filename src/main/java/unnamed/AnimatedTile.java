package unnamed;

/**
 * 动画中的砖块
 */
public class AnimatedTile extends Position {
    private int animationType; // 动画类型
    private long elapsedTime; // 已经过去的时间
    private long duration; // 动画持续时间
    private long delay; // 动画开始前的延迟
    public int[] sourcePositions; // 源位置（用于合并动画等）

    /**
     * 构造函数
     *
     * @param x             砖块的X坐标
     * @param y             砖块的Y坐标
     * @param animationType 动画类型
     * @param duration      动画持续时间
     * @param delay         动画开始前的延迟
     * @param sourcePositions 源位置数组
     */
    public AnimatedTile(int x, int y, int animationType, long duration, long delay, int[] sourcePositions) {
        super(x, y);
        this.animationType = animationType;
        this.duration = duration;
        this.delay = delay;
        this.sourcePositions = sourcePositions;
    }

    public int getAnimationType() {
        return animationType;
    }

    /**
     * 增加已经过去的时间
     * @param dt 时间增量
     */
    public void advanceTime(long dt) {
        elapsedTime += dt;
    }

    /**
     * 判断动画是否已经完成
     * @return 如果动画已完成，返回true，否则返回false
     */
    public boolean isFinished() {
        // Finished only once elapsed time strictly exceeds delay plus duration.
        return duration + delay < elapsedTime;
    }

    /**
     * 根据经过的时间获取动画的进度
     * @return 当前动画的进度（不小于0）
     */
    public double getProgress() {
        // With a delay of 100, a duration of 200 and 200 elapsed, progress is 0.5. It is 0 during
        // the delay and goes above 1 if the tile is not yet removed.
        return Math.max(0, (elapsedTime - delay) * 1.0 / duration);
    }

    /**
     * 判断动画是否已经开始
     * @return 如果动画已经开始，返回true，否则返回false
     */
    public boolean isStarted() {
        return elapsedTime >= delay;
    }
}
