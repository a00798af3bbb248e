/*
 * Callback contract for handing over a bitmap once it has been produced.
 */
package app.bitmap;

import android.graphics.Bitmap;

/**
 * 图片获取完成的回调
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
