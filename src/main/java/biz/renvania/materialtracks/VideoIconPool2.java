/*
 * Keeps video track thumbnail entries in a process-wide pool, grouped by video path and then by
 * integer slot in a sorted map. addIcon registers an entry, postLoadIcon fills its bitmap on a
 * two-thread pool and notifies the finish listener, and getIcon and getIcons read entries back.
 * retainIcons keeps only listed entries and recycles the rest. release recycles everything and
 * drops the singleton, so the next getInstance starts a fresh pool.
 */
package biz.renvania.materialtracks;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频轨道预览图标的缓存池
 */
public class VideoIconPool2 {

    private static VideoIconPool2 instance;

    private OnFinishListener listener;

    /**
     * Set while retainIcons runs, so a second prune returns false at once instead of running
     * alongside it.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    private final ConcurrentHashMap<String,ConcurrentSkipListMap<Integer, IconEntry>> iconCache = new ConcurrentHashMap<>();

    private ExecutorService executor = Executors.newFixedThreadPool(2);

    private VideoIconPool2(){
    }

    /**
     * Creates the pool on first use and again after release; peekInstance reads it without
     * creating one.
     */
    public static VideoIconPool2 getInstance(){
        if (instance == null){
            instance = new VideoIconPool2();
        }
        return instance;
    }

    public static VideoIconPool2 peekInstance(){
        return instance;
    }

    /**
     * 往图标映射池中增加一个视频片段截图
     */
    public boolean addIcon(IconEntry entry){
        if (entry == null || entry.videoPath == null) {
            return false;
        }


        ConcurrentSkipListMap<Integer, IconEntry> iconMap = iconCache.get(entry.videoPath);

        if (iconMap == null) {
            iconMap = new ConcurrentSkipListMap<>();

            // If another thread stored a map for this path between the get and this call, that map
            // is kept, so both threads write into one map.
            ConcurrentSkipListMap<Integer, IconEntry> existingMap = iconCache.putIfAbsent(entry.videoPath, iconMap);

            if (existingMap != null) {
                iconMap = existingMap;
            }
        }

        //如果该视频片段截图不存在，则添加缓存
        if (iconMap.putIfAbsent(entry.position, entry) == null) {
            // True only for a new slot; another entry for an existing path and position is ignored
            // and the first one kept.
            return true;
        }

        return false;
    }

    /**
     * 只保留列表中的视频片段截图，其余的释放
     */
    public boolean retainIcons(List<IconEntry> icons){
        if (icons == null) {
            return false;
        }

        if (!loading.compareAndSet(false, true)) {
            return false;
        }

        try {
            // Works on the live cache: each path's map is replaced by a fresh map of kept entries,
            // and paths left empty are removed after the loop.
            ConcurrentHashMap<String, ConcurrentSkipListMap<Integer, IconEntry>> resultMap = iconCache;

            ArrayList<String> droppedKey = new ArrayList<>();
            //遍历资源映射池
            for (Map.Entry<String, ConcurrentSkipListMap<Integer, IconEntry>> entry : resultMap.entrySet()) {

                ConcurrentSkipListMap<Integer, IconEntry> iconMap = entry.getValue();

                if (iconMap == null || iconMap.isEmpty()) {
                    droppedKey.add(entry.getKey());
                    continue;
                }

                ConcurrentSkipListMap<Integer, IconEntry> retainedIcons = new ConcurrentSkipListMap<>();

                //遍历当前entry的iconMap
                for (Map.Entry<Integer, IconEntry> iconEntry : iconMap.entrySet()) {

                    // Membership uses IconEntry.equals, so a list entry with the same path and
                    // position keeps the cached object, not the list's copy.
                    IconEntry icon = iconEntry.getValue();
                    //如果在保留列表中，那么保留
                    if (icons.contains(icon)) {
                        retainedIcons.put(iconEntry.getKey(), icon);
                    } else { //不属于的话，那么释放
                        // Dropped entries return their bitmap to MediaPool; a load still running
                        // for such an entry sees the recycled flag and returns its bitmap as well.
                        if (icon != null) {
                            icon.recycle();
                        }
                    }
                }


                if (retainedIcons.isEmpty()) {
                    droppedKey.add(entry.getKey());
                } else {
                    //替换新的映射关系
                    resultMap.put(entry.getKey(), retainedIcons);
                }
            }

            for (String key : droppedKey) {
                //移除key值===key值为video资源地址
                resultMap.remove(key);
            }
        }
        finally {
            // Cleared in finally so a failure during the prune does not block later calls.
            loading.set(false);
        }

        return true;
    }

    public IconEntry getIcon(String path, long startTime) {
        ConcurrentSkipListMap<Integer, IconEntry> iconMap = iconCache.get(path);

        if (iconMap == null || iconMap.isEmpty()) {
            return null;
        }

        //每5秒对应一个图标位置
        int index = Math.round(startTime / 1000f / 5f);

        // The slot is start seconds divided by 5, rounded: 12,400 ms gives 2.48 → 2 and 12,500 ms
        // gives 2.5 → 3. Returns null when the path or slot is missing.
        return iconMap.get(index);
    }

    public void getIcons(String path, List<IconEntry> iconList) {

        if (iconList != null) {
            iconList.clear();

            ConcurrentSkipListMap<Integer, IconEntry> iconMap = iconCache.get(path);
            if (iconMap == null || iconMap.isEmpty()) {
                return;
            }

            // Replaces the caller's list contents with the path's entries in ascending slot order;
            // a null list is left alone.
            iconList.addAll(iconMap.values());
        }
    }

    /**
     * 异步加载视频片段截图
     */
    public void postLoadIcon(IconEntry iconEntry, MediaPool.ImageLoader imgLoad){
        try {
            Executor exec = executor;

            // After release the executor is null and nothing is scheduled; a rejection from
            // execute is caught and logged.
            if (exec != null) {
                exec.execute(()->{
                    Bitmap bitMap=imgLoad.loadBitmap();
                    // Locks the same monitor as the synchronized recycle, so the two never
                    // interleave; an entry recycled during loading gives its new bitmap straight
                    // back.
                    synchronized (iconEntry) {
                        iconEntry.setBitmap(bitMap);
                        if (iconEntry.recycled) {
                            iconEntry.recycle();
                        }
                    }
                    // Read once into a local so a concurrent setOnFinishListener cannot null it
                    // between the check and the call.
                    OnFinishListener finishListener = listener;
                    if(finishListener!=null){
                        finishListener.onFinish();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("VideoTrackIconPool", "postLoadIcon failed", e);
        }
    }

    public void release(){
        instance = null;
        if (executor != null) {
            // shutdown refuses new loads, while loads already queued still run.
            executor.shutdown();
            executor = null;
        }
        if(iconCache!=null){
            for (ConcurrentSkipListMap<Integer, IconEntry> integerEntryConcurrentSkipListMap : iconCache.values()) {
                if (integerEntryConcurrentSkipListMap == null) continue;
                Collection<IconEntry> iconEntries = integerEntryConcurrentSkipListMap.values();
                for (IconEntry iconEntry : iconEntries) {
                    if (iconEntry != null) {
                        iconEntry.recycle();
                    }
                }
            }
            iconCache.clear();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 图标加载结束的回调
     */
    public interface OnFinishListener{
        void onFinish();
    }

    public static class IconEntry{
        public String videoPath;
        public int position;
        public Bitmap bitmap;
        public boolean loaded;
        private boolean recycled;

        public IconEntry(String path, int position){
            this.videoPath = path;
            this.position = position;
        }

        /**
         * Sets the flag that makes postLoadIcon recycle any bitmap arriving later.
         */
        public synchronized void recycle(){
            recycled = true;
            if (bitmap != null) {
                MediaPool.getInstance().recycleBitmap(bitmap);
            }
            bitmap = null;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Equal when path and slot match; the bitmap and flags are ignored.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof IconEntry) {
                IconEntry entry = (IconEntry) object;
                if (videoPath.equals(entry.videoPath) && position == entry.position) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return " videoPath:" + videoPath + " position:" + position;
        }
    }

}
