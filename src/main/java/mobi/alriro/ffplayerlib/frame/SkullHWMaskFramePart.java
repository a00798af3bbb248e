/*
 * Supplies six standing skulls to the Halloween mask parent. Each is a bone-coloured circle with a
 * jaw rectangle below it, and two black eye circles drawn over it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Halloween mask with skulls around the edge.
 */
public class SkullHWMaskFramePart extends HWMaskFramePart {

    public SkullHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 6;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        paint.setColor(0xFFF2EEE0);
        canvas.drawCircle(cx, cy - s / 6f, s * 0.6f, paint);
        // The head circle reaches about 0.43 s below the centre, so the jaw, starting at 0.25 s,
        // overlaps it and the two read as one shape.
        canvas.drawRect(cx - s / 3f, cy + s / 4f, cx + s / 3f, cy + s / 2f, paint);
        paint.setColor(0xFF000000);
        canvas.drawCircle(cx - s / 4f, cy - s / 5f, s / 7f, paint);
        canvas.drawCircle(cx + s / 4f, cy - s / 5f, s / 7f, paint);
    }
}
