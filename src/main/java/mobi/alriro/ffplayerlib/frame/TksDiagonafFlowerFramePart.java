/*
 * Draws clusters of five-petal flowers in the top-left and bottom-right corners that grow from
 * nothing during the first third of the part. Each corner gets a row along its edge and a column
 * down its side, and drawFlower builds each flower from petal circles and a yellow centre.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Flowers that bloom in the top-left and bottom-right corners as the part plays.
 */
public class TksDiagonafFlowerFramePart extends FramePart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TksDiagonafFlowerFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        // The flowers reach full size a third of the way through the part. At progress 0.2 they
        // are 60% grown.
        float bloom = Math.min(1f, progress(playTime) * 3f);
        float size = scaled(canvas, 90) * bloom;
        for (int i = 0; i < 3; i++) {
            float offset = scaled(canvas, 70) * i;
            drawFlower(canvas, size * 0.6f + offset, size * 0.6f, size, 0xFFF48FB1);
            drawFlower(canvas, size * 0.6f, size * 0.6f + offset, size * 0.8f, 0xFFFFCC80);
            drawFlower(canvas, canvas.getWidth() - size * 0.6f - offset, canvas.getHeight() - size * 0.6f, size, 0xFFF48FB1);
            drawFlower(canvas, canvas.getWidth() - size * 0.6f, canvas.getHeight() - size * 0.6f - offset, size * 0.8f, 0xFFFFCC80);
        }
    }

    private void drawFlower(Canvas canvas, float cx, float cy, float size, int color) {
        // At the part's start the size is 0, so nothing is drawn.
        if (size <= 0) {
            return;
        }
        float petal = size / 4f;
        paint.setColor(color);
        for (int i = 0; i < 5; i++) {
            double a = i * 2 * Math.PI / 5;
            canvas.drawCircle(cx + (float) Math.cos(a) * petal, cy + (float) Math.sin(a) * petal, petal, paint);
        }
        paint.setColor(0xFFFFEB3B);
        canvas.drawCircle(cx, cy, petal * 0.7f, paint);
    }
}
