/*
 * Downloads the music metadata JSON once and keeps it as a file in the app cache directory. When
 * the file already exists, the callback runs at once on the caller's thread. Otherwise a new
 * thread downloads the file and calls back on that thread.
 */
package com.fentalix.onlinemusic.utils;

import android.content.Context;

import com.fentalix.onlinemusic.service.UrlService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MusicJsonManager {

    private static final String MUSIC_JSON_URL = UrlService.musicPathUrl+"complete_music_metadata20250618.json";
    private static final String CACHE_FILE_NAME = "music_list_cache.json";

    public interface Callback {
        void onSuccess(File jsonFile);
        void onFailure(Exception e);
    }

    public static void downloadAndCacheMusicJson(Context context, Callback callback) {
        File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);

        // 如果缓存已存在，直接返回
        if (cacheFile.exists()) {
            callback.onSuccess(cacheFile);
            return;
        }

        // 开始下载
        new Thread(() -> {
            try {
                URL url = new URL(MUSIC_JSON_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                // Only an HTTP 200 response is written; any other status reports failure without
                // creating the file.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream input = conn.getInputStream();
                         FileOutputStream output = new FileOutputStream(cacheFile)) {

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }
                    } catch (IOException e) {
                        // A partly written file is deleted so the next call does not take it for a
                        // complete cache.
                        cacheFile.delete();
                        throw e;
                    } finally {
                        conn.disconnect();
                    }
                    callback.onSuccess(cacheFile);
                } else {
                    callback.onFailure(new IOException("HTTP error code: " + conn.getResponseCode()));
                }

            } catch (Exception e) {
                callback.onFailure(e);
            }
        }).start();
    }
}
