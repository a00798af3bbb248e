// Stand-in for the player library's video thumbnail pool (native frame decoder): takes the first
// frame of a video with MediaMetadataRetriever on a worker thread and keeps it in a memory cache.
package mobi.alriro.ffplayerlib.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoThumbnailPool {

    public interface OnBitmapCropListener {
        /**
         * isDirect is true when the bitmap came from the cache during the call itself.
         */
        void onBitmapCropFinish(Bitmap bitmap, boolean isDirect);
    }

    private static final int THUMB_SIZE = 256;
    private static VideoThumbnailPool instance;

    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VideoThumbnailPool getInstance() {
        if (instance == null) {
            instance = new VideoThumbnailPool();
        }
        return instance;
    }

    public void getBitmap(Context context, final String path, final OnBitmapCropListener callback) {
        Bitmap cached = path == null ? null : cache.get(path);
        if (cached != null && !cached.isRecycled()) {
            callback.onBitmapCropFinish(cached, true);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = load(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            handler.post(() -> callback.onBitmapCropFinish(bitmap, false));
        });
    }

    private static Bitmap load(String path) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(frame.getWidth(), frame.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                        Math.max(1, Math.round(frame.getHeight() * scale)), true);
                if (scaled != frame) {
                    frame.recycle();
                }
                return scaled;
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
