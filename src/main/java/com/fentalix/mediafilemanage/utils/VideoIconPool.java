/*
 * Loads video thumbnails into ImageViews through two cache levels: an in-memory LinkedHashMap of
 * bitmaps, and two PNG folders under the app cache directory, one for cropped thumbnails and one
 * for full frames. Each getBitmap call starts a thread that checks memory first. It then either
 * decodes a cached PNG or extracts a frame from the video, on a five-thread pool. Pool tasks are
 * tracked per view and position, so a newer request for the same slot sets the older task's exit
 * flag. Results are posted to the Handler, where the view's tag decides whether they still apply.
 * release() stops everything, and getSingleton() reopens the pool.
 */
package com.fentalix.mediafilemanage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import config.AppConfig;

import android.media.ThumbnailUtils;

import com.fentalix.mediafilemanage.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.DensityUtil;

/**
 * Used through the lazily created shared instance from getSingleton(), though the public
 * constructor also allows separate instances with their own caches and threads.
 */
public class VideoIconPool {

    /**
     * Folder for the full extracted frames; big-image requests read from it, and width listeners
     * on small requests decode files here only to learn the frame size.
     */
    String cachePath;
    /**
     * Folder for the cropped thumbnails written by saveBitmapToLocal; small-image requests look
     * here after a memory miss.
     */
    String thumbnailCachePath;

    /**
     * Entry count at which putCache starts evicting; lowered to 70 when AppConfig.lowPhone is set.
     */
    private int poolSize = 128;

    /**
     * Set by release() and cleared only by getSingleton(), so after a release every getBitmap call
     * returns at once until the singleton is fetched again.
     */
    boolean isStop;
    /**
     * True only while release() runs; putCache and task registration back off while it is set.
     */
    boolean releasing;

    private static VideoIconPool pool;

    ExecutorService executorService;
    /**
     * Memory cache keyed by getFileKey, read and written under this object's monitor.
     */
    LinkedHashMap<String, Bitmap> cacheMap;
    Handler handler;
    /**
     * Pending tasks keyed by imageView.toString() plus the list position, guarded by locking the
     * map itself; stop() and getBitmap use the same key form.
     */
    LinkedHashMap<String, MyRunnable> futures;
    /**
     * Joins the file's base name and the path hash in getFileKey.
     */
    private String nameSeparator = "&=&";

    /**
     * When supplied, the finished bitmap goes to this callback on the Handler's thread instead of
     * being set on the view.
     */
    public interface OnBitmapCropListener{
        void onBitmapLoadFinish(Bitmap bitmap);
    }

    /**
     * Receives frame dimensions, always posted through the Handler rather than called on a worker
     * thread.
     */
    public interface OnGetVideoWidthAndHeightListener{
        void onVideoWidthAndHeight(int videoWidth,int videoHeight);
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so the instance must be created on
     * a thread that has one, normally the main thread, and all view updates and callbacks run
     * there.
     */
    public VideoIconPool() {
        if (AppConfig.lowPhone) {
            poolSize = 70;
        }
        cacheMap = new LinkedHashMap<>();
        futures = new LinkedHashMap<String, MyRunnable>();
        handler = new Handler();
        executorService = Executors.newFixedThreadPool(5);
        // The cache paths are set here, before the constructor returns; the folders are created
        // on a pool thread, so this disk work runs off the calling thread.
        thumbnailCachePath = AppConfig.cacheDir + File.separator + "ThumbnailCacheFolder";
        cachePath = AppConfig.cacheDir + File.separator + "CutThumbnailCacheFolder";
        executorService.execute(() -> {
            File cacheFile = new File(thumbnailCachePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            File cutCache = new File(cachePath);
            if(!cutCache.exists()){
                cutCache.mkdirs();
            }
        });
    }

    /**
     * These overloads pass null for whichever listener the caller leaves out.
     */
    public void getBitmap(String path, ImageView imageView, int position, boolean isBigImage) {
        getBitmap(path, imageView, position, isBigImage, null, null);
    }

    public void getBitmap(String path, ImageView imageView, int position, boolean isBigImage, OnGetVideoWidthAndHeightListener widthListener){
        getBitmap(path, imageView, position, isBigImage, null, widthListener);
    }

    public void getBitmap(String path, ImageView imageView, int position, boolean isBigImage, OnBitmapCropListener listener){
        getBitmap(path, imageView, position, isBigImage, listener, null);
    }

    /**
     * isBigImage skips the memory cache and reads the full-frame folder; otherwise the
     * cropped-thumbnail folder and memory cache are used, and a cropped bitmap is what gets shown.
     */
    public void getBitmap(String path, ImageView imageView, int position, boolean isBigImage, OnBitmapCropListener listener, OnGetVideoWidthAndHeightListener widthListener) {
        if(isStop){
            return;
        }
        // The tag is set on the calling thread, so the newest request always owns the view.
        final String requestTag = new Object().toString();
        imageView.setTag(R.id.tag_first_id2, requestTag);
        // Cache lookup and file checks run on a new thread so the caller never waits on disk; the
        // pool is used only for decoding and extraction.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isStop){
                    return;
                }
                // For /sdcard/a/clip.mp4 this is "clip&=&" followed by the hash of the full path,
                // so same-named files in different folders get separate entries.
                String fileKey = getFileKey(path);
                if (!isBigImage) {
                    if (releasing) {
                        return;
                    }
                    Bitmap bmp;
                    synchronized (VideoIconPool.this) {
                        bmp = cacheMap.get(fileKey);
                    }
                    if (bmp != null && !bmp.isRecycled()) {
                        // Clearing the tag to "" makes any still-running pool task for this view
                        // fail the tag check in the tagged showBitmap, so a late result cannot
                        // overwrite this memory hit.
                        imageView.setTag(R.id.tag_first_id2, "");
                        showBitmap(bmp, imageView, listener);
                        if (widthListener != null) {
                            // The full frame is decoded just to read its width and height, then
                            // recycled at once.
                            File widthSizeFile = new File(cachePath + File.separator + fileKey + ".png");
                            if (widthSizeFile.exists() && widthSizeFile.length() > 0) {
                                Bitmap cutBitmap = getLocalBitmap(widthSizeFile);
                                if (cutBitmap != null && !cutBitmap.isRecycled()) {
                                    callWidthListener(widthListener, cutBitmap.getWidth(), cutBitmap.getHeight());
                                    cutBitmap.recycle();
                                }
                            }
                        }
                        return;
                    }
                }
                handler.post(() -> {
                    if(isStop){
                        return;
                    }
                    // The view stays hidden until showBitmap makes it visible again with the
                    // fade-in animation.
                    imageView.setVisibility(View.INVISIBLE);
                });
                if(isStop){
                    return;
                }
                File cacheFile;
                if (isBigImage) {
                    cacheFile = new File(cachePath + File.separator + fileKey + ".png");
                } else {
                    cacheFile = new File(thumbnailCachePath + File.separator + fileKey + ".png");
                }
                if(isStop){
                    return;
                }
                // A missing or zero-length PNG counts as a miss; an empty file is deleted so the
                // new one can be written in its place.
                if (!cacheFile.exists() || cacheFile.length() <= 0) {
                    if(cacheFile.exists()){
                        cacheFile.delete();
                    }
                    if (executorService != null) {
                        // Any earlier task for the same view and position is told to exit before
                        // the new one is queued.
                        LinkedHashMap<String, MyRunnable> map = futures;
                        MyRunnable future;
                        synchronized (map) {
                            future = map.get(imageView.toString() + position);
                            if (future != null) {
                                future.setExit(true);
                            }
                        }
                        // Extraction task; isExit is checked between each costly step, so a
                        // superseded task stops early and recycles what it has made so far at some
                        // of these exits.
                        future = new MyRunnable() {

                            boolean isExit;

                            @Override
                            public void setExit(boolean exit) {
                                isExit = exit;
                            }

                            @Override
                            public void run() {
                                if (isExit) {
                                    return;
                                }
                                Bitmap bitmap = getScreenVideoThumbnail(path);
                                if (bitmap != null && !bitmap.isRecycled() && !isExit) {
                                    int maxW = imageView.getMeasuredWidth();
                                    int maxH = imageView.getMeasuredHeight();
                                    // If the view has not been laid out yet, a third of the screen
                                    // width stands in for both sides.
                                    if (maxW <= 0)
                                        maxW = DensityUtil.getScreenWidth(AppConfig.context) / 3;
                                    if (maxH <= 0)
                                        maxH = DensityUtil.getScreenWidth(AppConfig.context) / 3;
                                    if (isExit) {
                                        return;
                                    }
                                    // Widens the target to the frame's aspect; with a 200x200 view
                                    // and a 320x180 frame, maxW becomes 355 and maxH stays 200,
                                    // and a 180x320 frame gives maxH 355 with maxW 200.
                                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                                        maxW = (int) (maxW * ((float) bitmap.getWidth() / bitmap.getHeight()));
                                    } else {
                                        maxH = (int) (maxW * ((float) bitmap.getHeight() / bitmap.getWidth()));
                                    }
                                    if (isExit) {
                                        releaseBitmaps(bitmap);
                                        return;
                                    }
                                    if (widthListener != null) {
                                        callWidthListener(widthListener, bitmap.getWidth(), bitmap.getHeight());
                                    }
                                    // The full frame is stored in the full-frame folder under the
                                    // same file name, so later big-image requests and width
                                    // listeners find it there.
                                    try (BufferedOutputStream bos = new BufferedOutputStream(
                                            new FileOutputStream(new File(cachePath + File.separator + cacheFile.getName())))) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                                        bos.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (isExit) {
                                        return;
                                    }
                                    // Options 0 leaves the source bitmap intact, so the full frame
                                    // and the crop both stay usable below.
                                    Bitmap cropBitmap = ThumbnailUtils.extractThumbnail(bitmap, maxW, maxH, 0);
                                    if (isExit) {
                                        releaseBitmaps(cropBitmap, bitmap);
                                        return;
                                    }
                                    String tagId = requestTag;
                                    if (isExit) {
                                        releaseBitmaps(cropBitmap, bitmap);
                                        return;
                                    }
                                    // Big-image requests show the full frame; others show the
                                    // crop.
                                    if (isBigImage) {
                                        showBitmap(bitmap, imageView, tagId, listener);
                                    } else {
                                        showBitmap(cropBitmap, imageView, tagId, listener);
                                    }
                                    if (isExit) {
                                        return;
                                    }
                                    // Only the crop goes to memory and to the thumbnail folder, so
                                    // a later small request for the same video hits the cache even
                                    // if this request was a big one.
                                    putCache(cropBitmap, fileKey);
                                    if (isExit) {
                                        return;
                                    }
                                    saveBitmapToLocal(cropBitmap, cacheFile.getName());
                                }

                            }

                        };
                        // the tag set in getBitmap lets showBitmap drop results of tasks that no longer own this view
                        executorService.execute(future);
                        // While release() is swapping the maps, the task is not registered.
                        if (releasing) {
                            return;
                        }
                        synchronized (map) {
                            map.put(imageView.toString() + position, future);
                        }
                    }
                } else {
                    // The PNG is already on disk, so the pool task only has to decode it.
                    if (executorService == null || releasing) {
                        return;
                    }
                    LinkedHashMap<String, MyRunnable> map = futures;
                    if (map == null) {
                        return;
                    }
                    MyRunnable future;
                    synchronized (map) {
                        future = map.get(imageView.toString() + position);
                        if (future != null) {
                            future.setExit(true);
                        }
                    }
                    future = new MyRunnable() {
                        boolean isExit;

                        @Override
                        public void setExit(boolean exit) {
                            isExit = exit;
                        }

                        @Override
                        public void run() {
                            if (isExit) {
                                return;
                            }
                            // For small requests the decoded thumbnail is also put into memory;
                            // for big ones its own size is the frame size, so the width listener
                            // is answered from it directly.
                            Bitmap cachedBitmap = getLocalBitmap(cacheFile);
                            if (cachedBitmap != null && !cachedBitmap.isRecycled() && !isExit) {
                                String tagId = requestTag;
                                showBitmap(cachedBitmap, imageView, tagId, listener);
                                if (!isExit) {
                                    if (!isBigImage) {
                                        putCache(cachedBitmap, fileKey);
                                    } else {
                                        if (widthListener != null) {
                                            callWidthListener(widthListener, cachedBitmap.getWidth(), cachedBitmap.getHeight());
                                            return;
                                        }
                                    }
                                } else {
                                    return;
                                }
                                // Small requests reach this point only when the thumbnail was
                                // cached, and the listener then gets the full frame's size, not
                                // the thumbnail's.
                                if (widthListener != null) {
                                    File cutSizeFile = new File(cachePath + File.separator + fileKey + ".png");
                                    if (cutSizeFile.exists() && cutSizeFile.length() > 0) {
                                        Bitmap cutBitmap = getLocalBitmap(cutSizeFile);
                                        if (cutBitmap != null && !cutBitmap.isRecycled()) {
                                            callWidthListener(widthListener, cutBitmap.getWidth(), cutBitmap.getHeight());
                                            cutBitmap.recycle();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    executorService.execute(future);
                    if (releasing) {
                        return;
                    }
                    synchronized (map) {
                        map.put(imageView.toString() + position, future);
                    }
                }
            }
        }).start();

    }

    /**
     * Returns null for an empty or unreadable file or a failed frame grab; otherwise the MINI_KIND
     * frame, center-cropped to fit the screen.
     */
    final Bitmap getScreenVideoThumbnail(String filePath) {
        long fileSize = getFileSize(new File(filePath));
        if(fileSize == 0){
            return null;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            // Target width is 70% of the screen width minus a 28 dp margin for landscape frames or
            // 112 dp for portrait ones; with a 1080 px screen and 28 dp at 84 px, that gives 697.
            int maxVideoW = (int) ((DensityUtil.getScreenWidth(AppConfig.context) - (bitmap.getWidth() >= bitmap.getHeight() ? DensityUtil.dip2px(AppConfig.context, 28.0f) : DensityUtil.dip2px(AppConfig.context, 112.0f))) * 0.7f);
            // Height keeps the frame's aspect: a 512x384 frame at width 697 gives 522.
            int maxVideoH = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * maxVideoW);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxVideoW, maxVideoH, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    final void callWidthListener(OnGetVideoWidthAndHeightListener listener,int videoWidth,int videoHeight){
        // Posted so the listener always runs on the Handler's thread, whichever worker produced
        // the size.
        handler.post(() -> listener.onVideoWidthAndHeight(videoWidth,videoHeight));
    }

    /**
     * Reports the byte count from the stream's available(); a missing file or any read error gives
     * 0, which makes getScreenVideoThumbnail give up.
     */
    public long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Synchronized on this, the same lock used for cache reads in getBitmap and for recycling in
     * release(), so the map is never changed while it is read.
     */
    final synchronized void putCache(Bitmap bitmap, String name) {
        if (releasing) {
            return;
        }
        LinkedHashMap<String, Bitmap> cacheMap = this.cacheMap;
        // The LinkedHashMap keeps insertion order, so iteration starts with the oldest entries.
        // Evicted bitmaps are only dropped, not recycled, since a view may still be drawing them.
        if (cacheMap.size() >= poolSize) {
            // evict up to the three oldest entries
            Iterator<Map.Entry<String, Bitmap>> iterator = cacheMap.entrySet().iterator();
            List<String> keys = new ArrayList<>();
            int count = 0;
            while (!releasing && iterator.hasNext()) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                String key = entry.getKey();
                keys.add(key);
                if (count > 1) {
                    break;
                }
                count++;
                if (releasing) {
                    return;
                }
            }
            for (Object key : keys) {
                if (releasing) {
                    return;
                }
                cacheMap.remove(key);
            }
        }
        if (releasing) {
            return;
        }
        cacheMap.put(name, bitmap);
    }


    /**
     * A result is applied only if the view's tag still equals the tag of the request that produced
     * it; a null view gets the bitmap recycled instead.
     */
    final void showBitmap(final Bitmap bitmap, final ImageView imageView, final String tagId, final OnBitmapCropListener listener) {
        handler.post(() -> {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (imageView == null) {
                bitmap.recycle();
                return;
            }
            Object mTagId = imageView.getTag(R.id.tag_first_id2);
            if (mTagId.equals(tagId)) {
                // With a listener the view is not touched, so it keeps whatever visibility it had,
                // including the INVISIBLE set earlier.
                if (listener != null) {
                    listener.onBitmapLoadFinish(bitmap);
                }else{
                    if(!bitmap.isRecycled()){
                        imageView.setImageBitmap(bitmap);
                    }
                    if (imageView.getVisibility() != View.VISIBLE) {
                        setShowAnimToView(imageView);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Used for memory hits, which are applied without a tag check because they are shown right
     * after the tag is cleared.
     */
    final void showBitmap(final Bitmap bitmap, final ImageView imageView, final OnBitmapCropListener listener) {
        handler.post(() -> {
            if (imageView == null || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (listener != null) {
                listener.onBitmapLoadFinish(bitmap);
            }else{
                if(!bitmap.isRecycled()){
                    imageView.setImageBitmap(bitmap);
                }
                if (imageView.getVisibility() != View.VISIBLE) {
                    setShowAnimToView(imageView);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * clearAnimation first, so a fade already running on a reused view is replaced rather than
     * stacked.
     */
    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(AppConfig.context, R.anim.show_video_icon_anim);
            view.clearAnimation();
            view.setAnimation(fadeInAnimation);
        }
    }

    /**
     * Returns null both when the frame grab throws and when it yields no usable bitmap.
     */
    public Bitmap getVideoThumbnail(String url, int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(url, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    /**
     * Returns null if the file is missing; BitmapFactory also gives null for data it cannot
     * decode, so callers check the result.
     */
    public Bitmap getLocalBitmap(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes into the cropped-thumbnail folder under the given file name; null or recycled bitmaps
     * are ignored, and write errors are only logged.
     */
    public void saveBitmapToLocal(Bitmap bitmap, String name) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(thumbnailCachePath + File.separator + name)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the view's current bitmap only when its drawable is a BitmapDrawable, otherwise
     * null.
     */
    private Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }

        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Skips null and already recycled entries; clearing the slots only affects the varargs array,
     * not the caller's variables.
     */
    final void releaseBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    /**
     * Resetting isStop here is what lets loading resume after release().
     */
    public static VideoIconPool getSingleton() {
        if (VideoIconPool.pool == null) {
            pool = new VideoIconPool();
        }
        pool.isStop = false;
        return pool;
    }

    public void stop(ImageView imageView) {
        if (futures != null && imageView != null && imageView.getTag(R.id.tag_first_id) != null && !releasing) {
            // The position stored under tag_first_id must match the one passed to getBitmap, or
            // the lookup key will not match and nothing is stopped.
            int position = (int) imageView.getTag(R.id.tag_first_id);
            MyRunnable future = futures.get(imageView.toString() + position);
            if (future != null) {
                future.setExit(true);
            }
        }
    }

    /**
     * Both path getters return the same full-frame file path, whether or not the file exists yet.
     */
    public String getBigBitmapCachePath(String path){
        String fileKey = getFileKey(path);
        return cachePath + File.separator + fileKey + ".png";
    }

    public String getCacheBigThumbnailPath(String path){
        String fileKey = getFileKey(path);
        return cachePath + File.separator + fileKey + ".png";
    }

    /**
     * Decodes the cached full frame; null when it has not been extracted yet.
     */
    public Bitmap getCacheBigThumbnailBitmap(String path){
        String cachePath = getCacheBigThumbnailPath(path);
        File file = new File(cachePath);
        return getLocalBitmap(file);
    }

    final String getFileKey(String path) {
        File file = new File(path);
        String md5 = MD5Util.getMD5String(path);
        int nameEnd = -1;
        int lastDotIndex = file.getName().lastIndexOf(".");
        // A dot at index 0, as in ".nomedia", keeps the whole name, since only a later dot marks
        // an extension.
        if(lastDotIndex > 0){
            nameEnd = lastDotIndex;
        }
        String fileName = nameEnd > 0 ? file.getName().substring(0, nameEnd) : file.getName();
        return fileName + nameSeparator + md5 ;
    }

    /**
     * Removes the files directly inside both folders but keeps the folders themselves, so later
     * writes need no mkdirs.
     */
    public synchronized void clearDiskCache(){
        deleteCache(thumbnailCachePath);
        deleteCache(cachePath);
    }

    private void deleteCache(String path){
        File file = new File(path);
        File[] files = file.listFiles();
        if(files != null){
            for(File temp : files){
                if(temp != null){
                    try{
                        temp.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Flags are set first so running threads and tasks back out, then fresh maps are swapped in,
     * so new requests never see the old ones while those are emptied.
     */
    public void release() {
        isStop = true;
        releasing = true;
        LinkedHashMap<String, Bitmap> oldCache = cacheMap;
        LinkedHashMap<String, MyRunnable> oldFutures = futures;
        cacheMap = new LinkedHashMap<>();
        futures = new LinkedHashMap<>();
        if(oldFutures != null){
            synchronized (oldFutures) {
                // Every pending task is told to exit before the cached bitmaps are recycled, which
                // shortens the time a task may still be using one.
                for (MyRunnable runnable : oldFutures.values()) {
                    if (runnable != null) {
                        runnable.setExit(true);
                    }
                }
                oldFutures.clear();
            }
        }
        if(oldCache != null){
            // Recycling runs under this object's lock, the same one putCache and the cache reads
            // take.
            synchronized (this) {
                Set<Map.Entry<String, Bitmap>> entries = oldCache.entrySet();
                for (Map.Entry<String, Bitmap> entry : entries) {
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                oldCache.clear();
            }
        }
        // Only releasing is cleared; isStop stays true until getSingleton() is called again.
        releasing = false;
    }

}
