/*
 * Extracts the embedded picture from a local audio file on a background pool and caches the
 * outcome in the app cache folder. The outcome is either a JPEG or an empty marker file, both
 * named by the MD5 of the audio path. extractCoverToFileAsync checks the cached JPEG first, then
 * the marker, and opens the audio only when neither exists; results are posted to the main thread.
 * A separate helper turns mm:ss text into milliseconds.
 */
package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频封面工具类：负责从本地音频提取封面并缓存
 */
public class CoverHelper {

    private static final String TAG = "CoverHelper";
    /**
     * Two worker threads, so at most two extractions run at once and further requests wait in the
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so every callback reaches the caller on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 缓存路径定义
    private static final String CACHE_DIR_NAME = "cover_cache";
    private static final String NO_COVER_SUFFIX = ".no_cover";
    /**
     * 异步提取封面，回调封面文件或 no cover 标记
     */
    public static void extractCoverToFileAsync(Context context, String audioPath, Callback callback) {
        executor.execute(() -> {
            File coverFile = getCoverImageFile(context, audioPath);
            File noCoverFlag = getNoCoverFlagFile(context, audioPath);

            // Cache hits return without opening the audio file.
            if (coverFile.exists()) {
                mainHandler.post(() -> callback.onResult(coverFile));
                return;
            }

            if (noCoverFlag.exists()) {
                mainHandler.post(callback::noCover);
                return;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(audioPath);
                byte[] imageData = retriever.getEmbeddedPicture();

                // A missing picture and a picture that BitmapFactory cannot decode both fall
                // through to the marker below.
                if (imageData != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (bitmap != null) {
                        FileOutputStream fos = new FileOutputStream(coverFile);
                        // The cover is re-encoded as JPEG at quality 85, whatever format was
                        // embedded.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                        fos.close();

                        mainHandler.post(() -> callback.onResult(coverFile));
                        return;
                    }
                }

                // 无封面，写入 no_cover 标记
                noCoverFlag.createNewFile();
                mainHandler.post(callback::noCover);

            } catch (Exception e) {
                // When extraction throws, the error is logged and the caller is told there is no
                // cover.
                Log.e(TAG, "提取封面失败: " + e.getMessage());
                mainHandler.post(callback::noCover);
            } finally {
                // The finally block releases the retriever on every path out of the try, including
                // the early return after a saved cover.
                try {
                    retriever.release();
                } catch (Exception e) {
                    Log.e(TAG, "释放失败: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 根据音频路径生成唯一缓存文件
     */
    public static File getCoverImageFile(Context context, String audioPath) {
        // The cover cache folder is created on demand under the app's internal cache directory.
        File coverDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!coverDir.exists()) coverDir.mkdirs();
        // The key uses the full audio path. Audio files with the same name in different folders
        // therefore get separate cover cache entries.
        String hash = md5(audioPath);
        return new File(coverDir, hash + ".jpg");
    }

    /**
     * Returns the text after the last slash, or the whole string when there is none. For example,
     * /music/a.mp3 gives a.mp3.
     */
    private static String getFileName(String audioPath) {
        int index = audioPath.lastIndexOf("/");
        return index >= 0 ? audioPath.substring(index + 1) : audioPath;
    }

    /**
     * 标记该音频无封面，避免重复提取
     */
    public static File getNoCoverFlagFile(Context context, String audioPath) {
        File coverDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!coverDir.exists()) coverDir.mkdirs();
        // Uses the same hash as the cover file, so both files for one path share a stem and differ
        // only in suffix.
        String hash = md5(audioPath);
        return new File(coverDir, hash + NO_COVER_SUFFIX);
    }

    /**
     * 简单 MD5 哈希
     */
    private static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(input.hashCode());
        }
    }

    //封面回调接口
    public interface Callback {
        void onResult(File coverFile);
        void noCover();
    }

    //将 mm:ss 格式的时长转为毫秒
    public static long parseDurationToMillis(String durationStr) {
        if (TextUtils.isEmpty(durationStr)) return 0;

        try {
            String[] parts = durationStr.split(":");

            int minutes = Integer.parseInt(parts[0]);
            int seconds = Integer.parseInt(parts[1]);


            return (minutes * 60L + seconds) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
