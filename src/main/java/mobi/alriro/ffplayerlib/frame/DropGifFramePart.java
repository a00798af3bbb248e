/*
 * Draws the parent's asset picture pushed downward as the part plays, moving the canvas before the
 * parent draws and restoring it afterwards so later drawing is not moved.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Water drops from the assets that slide slowly down over the video.
 */
public class DropGifFramePart extends GifFramePart {

    public DropGifFramePart(int baseWidth, Context context, String assetPath, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, context, assetPath, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        // The slide grows from 0 to 40 base-width units. On a canvas twice the base width it ends
        // at 80.
        float slide = scaled(canvas, 40) * progress(playTime);
        int save = canvas.save();
        canvas.translate(0, slide);
        super.draw(canvas, playTime);
        canvas.restoreToCount(save);
    }
}
