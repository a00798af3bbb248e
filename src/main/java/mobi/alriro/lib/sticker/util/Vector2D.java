package mobi.alriro.lib.sticker.util;

import android.graphics.PointF;

/**
 * A plane vector used by the touch panels to measure how far a finger turned around a center.
 */
public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Subtracts the other vector from this one, in place.
     */
    public Vector2D subtract(Vector2D other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    /**
     * The angle in radians to turn this vector onto the other, in (-PI, PI]; positive is
     * clockwise on screen (y grows downward).
     */
    public double angle(Vector2D other) {
        double angle = Math.atan2(other.y, other.x) - Math.atan2(y, x);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return angle;
    }
}
