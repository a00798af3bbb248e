package biz.renvania.materialtracks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import media.FrameSource;

/**
 * Makes the thumbnails of the video tracks. It runs track work on one background thread and
 * hands out loaders that decode one thumbnail each: slot n of a source is its frame at n * 5 s,
 * cropped to a square of the track's thumbnail height.
 */
public class MediaPool {

    /**
     * Milliseconds between two thumbnail slots, as VideoIconPool2 keys them.
     */
    public static final long SLOT_DURATION = 5000;

    private static MediaPool instance;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private MediaPool() {
    }

    public static synchronized MediaPool getInstance() {
        if (instance == null) {
            instance = new MediaPool();
        }
        return instance;
    }

    /**
     * Runs the task on the pool's thread; after release it is dropped.
     */
    public synchronized void execute(Runnable task) {
        if (executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    /**
     * The width and height of one thumbnail in pixels.
     */
    public int getIconWidth() {
        int size = TrackConfig.getThumbHeight();
        if (size <= 0) {
            size = TrackConfig.getUnitWidth();
        }
        return size;
    }

    /**
     * Hands the callback a loader for thumbnail slot position of the source; the loader does the
     * decoding when it is run.
     */
    public void loadIcon(final FrameSource source, final int position, LoadCallback callback) {
        if (source == null || callback == null) {
            return;
        }
        final int size = getIconWidth();
        callback.onLoaded(() -> decodeThumbnail(source, position * SLOT_DURATION, size));
    }

    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Stops the thread; queued work still finishes. The next getInstance makes a new pool.
     */
    public void release() {
        synchronized (MediaPool.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    private static Bitmap decodeThumbnail(FrameSource source, long timeMs, int size) {
        MediaPath mediaPath = source.getMediaPath();
        if (mediaPath == null || mediaPath.getPath() == null || size <= 0) {
            return null;
        }
        Bitmap frame;
        try {
            if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                frame = decodeVideoFrame(mediaPath.getPath(), timeMs);
            } else {
                frame = decodeImage(mediaPath, size);
            }
        } catch (RuntimeException e) {
            Log.e("MediaPool", "thumbnail failed: " + mediaPath.getPath(), e);
            return null;
        }
        if (frame == null) {
            return null;
        }
        Bitmap thumbnail = cropSquare(frame, size);
        if (thumbnail != frame) {
            frame.recycle();
        }
        return thumbnail;
    }

    private static Bitmap decodeVideoFrame(String path, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap decodeImage(MediaPath mediaPath, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(mediaPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(mediaPath, options);
    }

    private static Bitmap decode(MediaPath mediaPath, BitmapFactory.Options options) {
        String path = mediaPath.getPath();
        if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            if (TrackConfig.context == null) {
                return null;
            }
            try (InputStream in = TrackConfig.context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
        }
        String file = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        return BitmapFactory.decodeFile(file, options);
    }

    private static Bitmap cropSquare(Bitmap src, int size) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        float scale = Math.max(size / (float) w, size / (float) h);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - w * scale) / 2f, (size - h * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /**
     * Decodes one thumbnail; run off the main thread.
     */
    public interface ImageLoader {
        Bitmap loadBitmap();
    }

    public interface LoadCallback {
        void onLoaded(ImageLoader loader);
    }
}
