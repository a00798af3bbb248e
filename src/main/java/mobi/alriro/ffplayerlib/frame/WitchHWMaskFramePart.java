/*
 * Supplies six standing witch hats to the Halloween mask parent. Each is a triangle path with a
 * flat oval brim across its base, filled in the parent's black figure paint.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Halloween mask with witch hats around the edge.
 */
public class WitchHWMaskFramePart extends HWMaskFramePart {

    public WitchHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 6;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        Path hat = new Path();
        hat.moveTo(cx, cy - s);
        hat.lineTo(cx + s / 2f, cy + s / 3f);
        hat.lineTo(cx - s / 2f, cy + s / 3f);
        hat.close();
        canvas.drawPath(hat, paint);
        // The brim is twice the triangle's width and covers its lower edge at s/3.
        canvas.drawOval(cx - s, cy + s / 5f, cx + s, cy + s / 2f, paint);
    }
}
