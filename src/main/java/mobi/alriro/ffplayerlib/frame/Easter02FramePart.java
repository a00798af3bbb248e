/*
 * Draws a row of ovals along the top edge and a mirrored row along the bottom edge, each rocking
 * on a sine of the play time. Colours and size come from two overridable methods, so subclasses
 * change only those and reuse this drawing and spacing.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Easter frame: coloured eggs along the top and bottom edges that rock from side to side.
 */
public class Easter02FramePart extends FramePart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Easter02FramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    /** The egg colours, in order along the edge. */
    protected int[] eggColors() {
        return new int[]{0xFFF7A8C8, 0xFFA8D8F7, 0xFFF7E08A, 0xFFB5E8A0};
    }

    /** Egg size at the base width. */
    protected float eggSize() {
        return 60;
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        int[] colors = eggColors();
        float size = scaled(canvas, eggSize());
        // Each egg gets a slot 1.4 sizes wide. A 1080-wide canvas with size 60 gives 1080 / 84 =
        // 12 eggs, and at least one egg is drawn even on a very narrow canvas.
        int count = Math.max(1, (int) (canvas.getWidth() / (size * 1.4f)));
        float step = canvas.getWidth() / (float) count;
        // The phase advances by pi each second, so one full rock takes two seconds. Adding i per
        // egg keeps neighbours out of step, and the tilt stays within 12 degrees either way.
        double phase = (playTime - startTime) / 1000.0 * Math.PI;
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i % colors.length]);
            float cx = step * (i + 0.5f);
            float angle = (float) (Math.sin(phase + i) * 12);
            drawEgg(canvas, cx, size * 0.7f, size, angle);
            drawEgg(canvas, cx, canvas.getHeight() - size * 0.7f, size, -angle);
        }
    }

    private void drawEgg(Canvas canvas, float cx, float cy, float size, float angle) {
        int save = canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawOval(cx - size * 0.4f, cy - size / 2f, cx + size * 0.4f, cy + size / 2f, paint);
        canvas.restoreToCount(save);
    }
}
