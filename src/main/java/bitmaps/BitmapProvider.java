/*
 * One method supplying a bitmap on request, to any consumer.
 */
package bitmaps;

import android.graphics.Bitmap;

public interface BitmapProvider {

    Bitmap getBitmap();
}
