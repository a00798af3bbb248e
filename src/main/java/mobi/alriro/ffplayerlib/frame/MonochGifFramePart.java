/*
 * Draws the parent's asset picture in greys by setting a zero-saturation colour matrix filter on
 * the shared paint in the constructor.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * A frame picture from the assets drawn in black and white.
 */
public class MonochGifFramePart extends GifFramePart {

    public MonochGifFramePart(int baseWidth, Context context, String assetPath, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, context, assetPath, startTime, endTime, viewWidth, viewHeight);
        ColorMatrix gray = new ColorMatrix();
        // Zero saturation reduces each pixel to its grey level.
        gray.setSaturation(0f);
        paint.setColorFilter(new ColorMatrixColorFilter(gray));
    }
}
