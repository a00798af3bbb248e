/*
 * Fills HWMaskFramePart's hooks for an ant figure: a count of 16, crawling turned on, and each ant
 * drawn as three circles on one horizontal line through its centre.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Halloween mask with ants marching along the edge.
 */
public class AntMoveHWMaskFramePart extends HWMaskFramePart {

    public AntMoveHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 16;
    }

    @Override
    protected boolean crawling() {
        return true;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        // With size 60, s is 30 and a is 10, giving circles at cx-10 (radius 5), cx (radius 4) and
        // cx+10 (radius 6.25).
        float s = size / 2f;
        float a = s / 3f;
        canvas.drawCircle(cx - a, cy, a / 2f, paint);
        canvas.drawCircle(cx, cy, a / 2.5f, paint);
        canvas.drawCircle(cx + a, cy, a / 1.6f, paint);
    }
}
