/*
 * Fills HWMaskFramePart's hooks for a bat: a count of 8, and each bat drawn as one filled
 * six-point outline in the colour the paint already has.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Halloween mask with bats around the edge.
 */
public class BatHWMaskFramePart extends HWMaskFramePart {

    public BatHWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int figureCount() {
        return 8;
    }

    @Override
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
        float s = size / 2f;
        // A new Path is built per call. With size 60, s is 30: the wing tips sit at cx±30, cy-10,
        // the lowest point at cy+10 and the top notch at cy-7.5.
        Path wings = new Path();
        wings.moveTo(cx - s, cy - s / 3f);
        wings.lineTo(cx, cy + s / 3f);
        wings.lineTo(cx + s, cy - s / 3f);
        wings.lineTo(cx + s / 2f, cy);
        wings.lineTo(cx, cy - s / 4f);
        wings.lineTo(cx - s / 2f, cy);
        wings.close();
        canvas.drawPath(wings, paint);
    }
}
