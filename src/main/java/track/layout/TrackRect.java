/*
 * Holds one track's rectangle and a paint in the given color; the setters write straight into the
 * current RectF, and resetRect replaces it with a fresh zero rectangle, dropping earlier bounds.
 */
package track.layout;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 轨道素材矩形区域
 */
public class TrackRect {

    protected RectF rect;
    private final Paint paint = new Paint();

    // 子片段颜色
    public TrackRect(int color) {
        paint.setColor(color);
        resetRect();
    }

    public void resetRect() {
        rect = new RectF();
    }

    public void setBottom(float bottom) {
        rect.bottom = bottom;
    }

    public void setLeft(float left) {
        rect.left = left;
    }

    public void setRight(float right) {
        rect.right = right;
    }

    public void setTop(float top) {
        rect.top = top;
    }
}
