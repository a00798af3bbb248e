/*
 * Draws the parent's asset picture scaled about the canvas centre by a factor that pulses with the
 * play time, then restores the canvas.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A frame of hearts from the assets that beats gently.
 */
public class LoveFramePart extends GifFramePart {

    public LoveFramePart(int baseWidth, Context context, String assetPath, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, context, assetPath, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        // The scale swings between 0.97 and 1.03, with one full beat each second.
        float beat = 1f + 0.03f * (float) Math.sin((playTime - startTime) / 1000.0 * 2 * Math.PI);
        int save = canvas.save();
        canvas.scale(beat, beat, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        super.draw(canvas, playTime);
        canvas.restoreToCount(save);
    }
}
