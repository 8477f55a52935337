/*
 * Freehand brush that smooths touch input into quadratic curves. It records each segment in a
 * SmoothPath so the stroke can be rebuilt after deserialization. startStroke must come first;
 * extendStroke then adds segments, and finishStroke stamps the pen settings and returns the same
 * path object.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public class PathBrush extends BaseBrush {
    protected SmoothPath path = new SmoothPath();
    private Rect dirtyRect = new Rect();


    @Override
    public void startStroke(int x, int y) {
        super.startStroke(x, y);
        // The first recorded entry leaves its last two floats at 0; replayPoints reads only its
        // first two, for moveTo.
        path.moveTo(x, y);
        float[] pts = new float[4];
        pts[0] = x;
        pts[1] = y;
        path.addPoint(pts);
    }


    /**
     * 这里是魔法所在，二阶贝塞尔曲线，轨迹运动更加平滑自然
     */
    @Override
    public void extendStroke(int x, int y) {
        int wi = (int) paint.getStrokeWidth();

        // The region is the previous point padded by the stroke width, then widened below to cover
        // the midpoint.
        this.dirtyRect.set(
                this.startX - wi,
                this.startY - wi,
                this.startX + wi,
                this.startY + wi
        );

        float xc = (this.startX + x) / 2f;
        float yc = (this.startY + y) / 2f;
        //下面的这个函数让两个点之间的路径更美观
        path.quadTo(this.startX, this.startY, xc, yc);
        float[] pts = new float[4];
        pts[0] = this.startX;
        pts[1] = this.startY;
        pts[2] = xc;
        pts[3] = yc;
        path.addPoint(pts);
        //下面这个函数指的是描绘的东西的范围，小的话速度更快
        this.dirtyRect.union((int) xc - wi, (int) yc - wi, (int) xc + wi, (int) yc + wi);
        this.startX = x;
        this.startY = y;
    }


    /**
     * 这里做的是实际画图动作
     */
    @Override
    public void drawStroke(Canvas canvas) {
        canvas.drawPath(path, paint);
    }


    /**
     * The paint and path are shared, not copied, so later changes to this brush's path or paint
     * show in the returned object.
     */
    public SmoothPath finishStroke() {
        paint.color = penColor;
        paint.strokeWidth = penSize;
        path.paint = paint;

        return path;
    }

}
