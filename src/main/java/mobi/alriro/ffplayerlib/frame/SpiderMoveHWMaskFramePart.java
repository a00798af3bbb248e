/*
 * Draws the same spider as the standing kind but turns on crawling, so the parent moves all six
 * around the edge at one full lap every eight seconds.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Halloween mask with spiders crawling along the edge.
 */
public class SpiderMoveHWMaskFramePart extends HWMaskFramePart {

    public SpiderMoveHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 6;
    }

    @Override
    protected boolean crawling() {
        return true;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        // The stroke width set here stays on the shared paint and sets how thick the legs are.
        paint.setStrokeWidth(s / 12f);
        canvas.drawCircle(cx, cy, s / 3f, paint);
        for (int i = 0; i < 4; i++) {
            float dy = (i - 1.5f) * s / 5f;
            canvas.drawLine(cx, cy, cx - s, cy + dy * 2f, paint);
            canvas.drawLine(cx, cy, cx + s, cy + dy * 2f, paint);
        }
    }
}
