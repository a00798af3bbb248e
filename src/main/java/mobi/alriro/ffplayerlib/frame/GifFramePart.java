/*
 * Loads one picture from the app assets when it is built, then on each draw stretches it to fill
 * the whole canvas, ignoring the play time. Subclasses change the paint or the canvas around this
 * draw.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * A frame picture from the assets stretched over the whole video.
 */
public class GifFramePart extends FramePart {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Bitmap frameBitmap;

    public GifFramePart(int baseWidth, Context context, String assetPath, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
        this.path = assetPath;
        // With no context or no path, or when opening fails, the bitmap stays null and draw does
        // nothing.
        if (context != null && assetPath != null) {
            try (InputStream input = context.getAssets().open(assetPath)) {
                frameBitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        // A recycled bitmap cannot be drawn, so it is skipped just like a missing one.
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(frameBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
    }
}
