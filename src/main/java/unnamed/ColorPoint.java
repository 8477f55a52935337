/*
 * A reusable mutable point with position, pressure and alpha.
 */
package unnamed;

public class ColorPoint {
    public float x, y;
    public float pressure;
    public int alpha = 255;


    public ColorPoint() {
        super();
    }


    public ColorPoint(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }


    public void set(float x, float y, float p) {
        this.x = x;
        this.y = y;
        this.pressure = p;
    }


    /**
     * Copies position and pressure only. The alpha of this point is kept.
     */
    public void copyFrom(ColorPoint other) {
        this.x = other.x;
        this.y = other.y;
        this.pressure = other.pressure;
    }
}
