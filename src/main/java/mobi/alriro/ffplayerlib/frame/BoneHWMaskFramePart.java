/*
 * Fills HWMaskFramePart's hooks for a bone: a count of 8, and each bone drawn as a bar with two
 * round knobs at each end.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Halloween mask with bones around the edge.
 */
public class BoneHWMaskFramePart extends HWMaskFramePart {

    public BoneHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 8;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        // This sets the colour on the paint passed in, so the colour is still set on that paint
        // after the method returns.
        paint.setColor(0xFFF2EEE0);
        // The bar is 1.4·s wide and s/4 tall. With size 40, s is 20: the bar runs from cx-14 to
        // cx+14 and the knobs have radius 4 at cy±3.33.
        canvas.drawRect(cx - s * 0.7f, cy - s / 8f, cx + s * 0.7f, cy + s / 8f, paint);
        canvas.drawCircle(cx - s * 0.7f, cy - s / 6f, s / 5f, paint);
        canvas.drawCircle(cx - s * 0.7f, cy + s / 6f, s / 5f, paint);
        canvas.drawCircle(cx + s * 0.7f, cy - s / 6f, s / 5f, paint);
        canvas.drawCircle(cx + s * 0.7f, cy + s / 6f, s / 5f, paint);
    }
}
