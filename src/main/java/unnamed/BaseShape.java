package unnamed;

/**
 * Brush for shapes spanned by two corners: the start point and the latest touch point.
 */
public abstract class BaseShape extends BaseBrush {

    @Override
    public void extendStroke(int x, int y) {
        this.endX = x;
        this.endY = y;
    }
}
