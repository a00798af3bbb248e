package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;

/**
 * Black bars close in from the left and right until they meet at the end of the part.
 */
public class Close2ScreenFramePart extends CloseScreenFramePart {

    public Close2ScreenFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        float half = canvas.getWidth() / 2f * closed(playTime);
        canvas.drawRect(0, 0, half, canvas.getHeight(), paint);
        canvas.drawRect(canvas.getWidth() - half, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }
}
