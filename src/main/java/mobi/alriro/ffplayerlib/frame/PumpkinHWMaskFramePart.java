/*
 * Supplies six standing pumpkins to the Halloween mask parent, which spaces them evenly around the
 * edge without moving them. Each is an orange oval, with a green stem rectangle above it and a
 * black zigzag path across its upper half.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Halloween mask with pumpkins around the edge.
 */
public class PumpkinHWMaskFramePart extends HWMaskFramePart {

    public PumpkinHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 6;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        paint.setColor(0xFFE8720C);
        canvas.drawOval(cx - s, cy - s * 0.7f, cx + s, cy + s * 0.7f, paint);
        paint.setColor(0xFF3B7A1E);
        // The stem runs from s above the centre down to 0.6 s, overlapping the oval's top edge at
        // 0.7 s.
        canvas.drawRect(cx - s / 8f, cy - s, cx + s / 8f, cy - s * 0.6f, paint);
        paint.setColor(0xFF000000);
        Path face = new Path();
        face.moveTo(cx - s / 2f, cy - s / 6f);
        face.lineTo(cx - s / 4f, cy - s / 2.5f);
        face.lineTo(cx, cy - s / 6f);
        face.lineTo(cx + s / 4f, cy - s / 2.5f);
        face.lineTo(cx + s / 2f, cy - s / 6f);
        face.close();
        canvas.drawPath(face, paint);
    }
}
