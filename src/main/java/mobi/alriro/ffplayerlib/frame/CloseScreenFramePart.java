package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Black bars close in from the top and bottom until they meet at the end of the part.
 */
public class CloseScreenFramePart extends FramePart {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseScreenFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
        paint.setColor(Color.BLACK);
    }

    /** How far the bars have closed, 0 open to 1 shut. */
    protected float closed(long playTime) {
        return progress(playTime);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        float half = canvas.getHeight() / 2f * closed(playTime);
        canvas.drawRect(0, 0, canvas.getWidth(), half, paint);
        canvas.drawRect(0, canvas.getHeight() - half, canvas.getWidth(), canvas.getHeight(), paint);
    }
}
