/*
 * Supplies six crawling ghost figures to the Halloween mask parent, which places them around the
 * edge and calls drawFigure for each one. A ghost is a domed path with a zigzag hem, filled
 * near-white, with two black eye dots on top. Each call sets the white again, because the shared
 * paint is left black from the eyes.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Halloween mask with ghosts drifting along the edge.
 */
public class GhostHWMaskFramePart extends HWMaskFramePart {

    public GhostHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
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
        paint.setColor(0xEEFFFFFF);
        Path ghost = new Path();
        ghost.moveTo(cx - s / 2f, cy + s / 2f);
        ghost.lineTo(cx - s / 2f, cy);
        // The cubic curve forms the dome above the centre line. The hem points sit at s/2 and s/3
        // below it.
        ghost.cubicTo(cx - s / 2f, cy - s, cx + s / 2f, cy - s, cx + s / 2f, cy);
        ghost.lineTo(cx + s / 2f, cy + s / 2f);
        ghost.lineTo(cx + s / 4f, cy + s / 3f);
        ghost.lineTo(cx, cy + s / 2f);
        ghost.lineTo(cx - s / 4f, cy + s / 3f);
        ghost.close();
        canvas.drawPath(ghost, paint);
        paint.setColor(0xFF000000);
        canvas.drawCircle(cx - s / 6f, cy - s / 6f, s / 10f, paint);
        canvas.drawCircle(cx + s / 6f, cy - s / 6f, s / 10f, paint);
    }
}
