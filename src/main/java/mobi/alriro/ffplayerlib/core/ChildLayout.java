package mobi.alriro.ffplayerlib.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image from the assets shown in a corner of the player (the watermark). Its margins to the
 * bottom and end edges are its offsets.
 */
public class ChildLayout extends PlayerInfo {

    private Bitmap bitmap;

    /**
     * Loads the asset image and takes its size. A missing asset leaves no bitmap.
     */
    public void loadImage(Resources resources, String assetPath) {
        release();
        path = assetPath;
        try (InputStream input = resources.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * Width over height of the loaded image, 1 when there is none.
     */
    public float getAspectRatio() {
        if (bitmap == null || bitmap.getHeight() == 0) {
            return 1f;
        }
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMarginBottom() {
        return Math.round(offsetY);
    }

    public int getMarginEnd() {
        return Math.round(offsetX);
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
