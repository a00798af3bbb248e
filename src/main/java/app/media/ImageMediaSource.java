/*
 * A still-image media source. onOpen decodes the image from assets or a URI, sized from its bounds
 * and the render options, and reports it as endless at 100 frames per second. The decoded bitmap
 * is handed to a BitmapSaveTask when the saver is created. Play and seek only pass the time on to
 * that saver.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import app.bitmap.BitmapUtils;
import config.AppConfig;
import app.decode.BitmapDecoder;
import app.saver.BitmapSaver;
import app.savetask.BitmapSaveTask;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;

import java.io.FileNotFoundException;

public class ImageMediaSource extends MediaSource {

    /**
     * Ownership moves to the save task in createSaver, which clears this field; otherwise
     * onRelease recycles it.
     */
    private Bitmap bitmap;
    private Context context;

    protected ImageMediaSource(Context context) {
        this.context = context;
    }

    @Override
    public int getCacheSize() {
        return getDefaultCacheSize();
    }

    @Override
    public void onFrameData(long timeMs, byte[][] data) {
    }

    @Override
    protected BitmapSaver createSaver() {
        BitmapSaveTask saveTask = new BitmapSaveTask(width, height);
        // The field is cleared after the hand-off, so onRelease will not recycle a bitmap the save
        // task now holds.
        if (getMediaPath() != null && bitmap != null && !bitmap.isRecycled()) {
            saveTask.putBitmap(bitmap, getMediaPath().getPath());
            bitmap = null;
        }
        return saveTask;
    }

    @Override
    public BitmapSaver getSaver() {
        return (BitmapSaver) super.getSaver();
    }

    @Override
    protected void onOpen(MediaPath mediaPath) {
        System.currentTimeMillis();
        // 解码相关
        if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            bitmap = BitmapUtils.loadAssetBitmap(AppConfig.context.getResources(), mediaPath.getPath());
        } else {
            Uri uri = Uri.parse(mediaPath.getPath());
            // A path without a scheme is treated as a local file.
            if (uri.getScheme() == null) {
                uri = Uri.parse("file://" + mediaPath.getPath());
            }
            // A size of 1080x1080 is kept when the bounds cannot be read because the file is
            // missing.
            int wi = 1080;
            int hi = 1080;
            try {
                BitmapFactory.Options options = BitmapUtils.decodeBoundsOnly(AppConfig.context.getContentResolver().openInputStream(uri));
                wi = options.outWidth;
                hi = options.outHeight;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Point target = new Point(wi, hi);
            // adjustImageSize receives target, and the sizes below are read back from it.
            RenderOptions.getInstance().adjustImageSize(mediaPath.getPath(), target);
            if (AppConfig.bitmapResizer != null) {
                // A zero width gives 0 and a zero height gives infinity; both fall back to a
                // square ratio.
                float ratio = (float) wi / hi;
                if (ratio == 0 || ratio == Float.POSITIVE_INFINITY) {
                    ratio = 1;
                }
                int sizeMax = Math.max(target.x, target.y);
                // Keeps the longest side at sizeMax and derives the other from the ratio. For
                // example, 4000x3000 bounds with a 1080x1080 target give a ratio of 1.333 and a
                // size of 1080x810.
                if (ratio > 1) {
                    target.x = sizeMax;
                    target.y = (int) (sizeMax / ratio);
                } else {
                    target.y = sizeMax;
                    target.x = (int) (sizeMax * ratio);
                }
                // When the aspect is at most 2:1, the longest side grows by half the difference.
                // In the example, 1080 - 810 = 270, so the size becomes 1215x911.
                if (target.x != 0 && target.y != 0 && Math.max(target.x, target.y) * 1.0f / Math.min(target.x, target.y) <= 2f) {
                    float extraWi = Math.abs(target.x - target.y);
                    int sizeMax_temp = (int) (sizeMax + extraWi / 2f);
                    if (ratio > 1) {
                        target.x = sizeMax_temp;
                        target.y = (int) (sizeMax_temp / ratio);
                    } else {
                        target.y = sizeMax_temp;
                        target.x = (int) (sizeMax_temp * ratio);
                    }
                }
                bitmap = AppConfig.bitmapResizer.resize(uri.getPath(), target.x, target.y);
            }
            // Used when there is no resizer or it returned null. The requested size is target.x
            // scaled by the ratio, so 1080 with a ratio of 0.75 asks for 1440.
            if (bitmap == null) {
                float targetWi = target.x;
                float ratio = (float) wi / hi;
                if (ratio == 0 || ratio == Float.POSITIVE_INFINITY) {
                    ratio = 1;
                }
                if (ratio != 1) {
                    if (ratio > 1) {
                        targetWi *= ratio;
                    } else {
                        targetWi /= ratio;
                    }
                }
                if (targetWi <= 0 || targetWi == Float.POSITIVE_INFINITY) { // 兜底
                    targetWi = target.x;
                }
                bitmap = BitmapDecoder.decode(context, uri, (int) targetWi);
            }
        }
        // If decoding failed, width, height and duration stay as they were.
        if (bitmap == null) {
            return;
        }

        // 基础信息赋值
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // An unbounded duration and end time let the image cover any length of timeline. 100 fps
        // gives a 10 ms frame.
        duration = Long.MAX_VALUE;
        endTime = Long.MAX_VALUE;

        frameRate = 100.0f;
        frameDuration = 10.0;
    }

    @Override
    protected void onRelease() {
        // The saver is released before the bitmap is recycled, and the bitmap is recycled only if
        // this source still owns it.
        getSaver().release();
        Bitmap bitmap = this.bitmap;
        this.bitmap = null;
        context = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected long onPlay(SyncTimestamp syncTime) {
        getSaver().updateTime(syncTime.getPlayTime());
        return syncTime.getPlayTime();
    }

    @Override
    protected long onSeek(SyncTimestamp syncTime) {
        getSaver().updateTime(syncTime.getPlayTime());
        return syncTime.getPlayTime();
    }
}
