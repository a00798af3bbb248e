/*
 * Loads scaled thumbnails for media URIs on a five-thread pool and caches them in memory, keyed by
 * the URI string. Results are posted through a Handler bound to the thread that first created the
 * singleton. Screen width, read once at creation, sets the cache limit or turns caching off.
 * loadThumbnail answers hits at once and otherwise decodes in the background, stores the bitmap
 * and posts it. clearBitmaps recycles and empties both maps.
 */
package app.draft.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import app.decode.BitmapDecoder;

import app.bitmap.BitmapCallback;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;

/**
 * 素材缩略图缓存，根据屏幕宽度加载
 */
public class ThumbnailCache {

    private static ThumbnailCache instance;

    private int maxEntries = 128;

    private boolean cacheEnabled = true;

    // 内置缓存图片
    private final LinkedHashMap<String, Bitmap> memoryCache = new LinkedHashMap<>();

    private final LinkedHashMap<String, Bitmap> decodedCache = new LinkedHashMap<>();

    private ExecutorService executor;

    private Handler mainHandler = new Handler();

    private int thumbnailSize;


    /**
     * A screen width of 1080 or more raises the limit to 256 entries, and 540 or less turns
     * caching off. Widths in between keep 128.
     */
    private ThumbnailCache(Context context) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        if (screenWidth >= 1080) {
            maxEntries = 256;
        } else if (screenWidth <= 540) {
            cacheEnabled = false;
        }

        thumbnailSize = computeThumbnailSize();
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * 缩略图尺寸为屏幕宽度（最大 1080）的三分之一
     */
    private int computeThumbnailSize() {
        int screenWidth = DensityUtil.getScreenWidth(VlogUApplication.context);
        if (screenWidth > 1080) {
            screenWidth = 1080;
        }
        // A 1440-wide screen is capped to 1080 and gives 360; a 720-wide screen gives 240.
        return (int) (screenWidth / 3F);
    }

    /**
     * Builds the singleton lazily on first call; the context passed on later calls is ignored.
     */
    public static ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * 删除所有缓存
     */
    public void clearBitmaps() {
        synchronized (memoryCache) {
            Collection<Bitmap> bitmaps = memoryCache.values();
            for (Bitmap bm : bitmaps) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            memoryCache.clear();
        }

        synchronized (decodedCache) {
            Collection<Bitmap> bitmaps = decodedCache.values();
            for (Bitmap bm : bitmaps) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            decodedCache.clear();
        }
    }

    /**
     * When the map already holds more than maxEntries bitmaps, every cached bitmap is recycled and
     * cleared. The call then returns true without decoding or calling back. Every other path
     * returns false.
     */
    public synchronized boolean loadThumbnail(Context context, Uri uri, BitmapCallback callback) {
        if (cacheEnabled) {
            // 当缓存超过最大容量，删除缓存
            int size;
            synchronized (memoryCache) {
                size = memoryCache.size();
            }
            if (size > maxEntries) {
                clearBitmaps();
                return true;
            } else {
                Bitmap cached;
                synchronized (memoryCache) {
                    cached = memoryCache.get(uri.toString());
                }
                // A hit calls back synchronously on the caller's thread, while a miss calls back
                // later through mainHandler.
                if (cached != null && !cached.isRecycled()) {
                    // 立即使用已有缓存
                    callback.onBitmapReady(cached);
                } else {
                    if (executor != null) {
                        executor.execute(() -> {
                            // 加载素材时按照屏幕尺寸的三分之一加载
                            Bitmap bitmap = BitmapDecoder.decode(context, uri, thumbnailSize);
                            synchronized (memoryCache) {
                                // If the decoder returns null, that null is stored and counts as a
                                // miss on the next lookup.
                                memoryCache.put(uri.toString(), bitmap);
                            }
                            mainHandler.post(() -> callback.onBitmapReady(bitmap));
                        });
                    }
                }
            }

        } else {
            // With caching off, every request decodes again and nothing is stored.
            if (executor != null) {
                executor.execute(() -> {
                    Bitmap bitmap = BitmapDecoder.decode(context, uri, thumbnailSize);
                    mainHandler.post(() -> callback.onBitmapReady(bitmap));
                });
            }


        }
        return false;
    }
}
