/*
 * Manages eight text textures that are fetched as zip archives and unpacked locally. downloadAll
 * walks the fixed list on a background executor, counts textures that are already cached as
 * finished, and queues a download with its own listener for each of the others. Two counters
 * created for each call track extraction, and onFinish fires once both reach the size of the list.
 */
package app.textstyle;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import resource.ResourceCacheChecker;

import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.systextlib.src.TextTextureManager2;

import utils.TaskExecutor;

public class TextureManager2 implements WBManager {
    private static TextureManager2 instance;
    private Context context;
    /**
     * Package-visible, like downloader and executor, because TextureDownloadListener reads them to
     * get the total, cancel downloads and unzip on the same executor.
     */
    final List textures;
    final DownloadManager downloader;
    final TaskExecutor executor;

    private TextureManager2(Context context) {
        this.context = context;
        textures = new ArrayList();
        initTextures();
        downloader = DownloadManager.getInstance();
        executor = new TaskExecutor();
    }

    public static TextureManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new TextureManager2(context);
        }
        return instance;
    }

    private TextureRes2 createTexture(String name) {
        TextureRes2 textureRes = new TextureRes2();
        textureRes.setName(name);
        return textureRes;
    }

    private void initTextures() {
        textures.clear();
        textures.add(createTexture("gradient"));
        textures.add(createTexture("seamless"));
        textures.add(createTexture("metallic"));
        textures.add(createTexture("fuel"));
        textures.add(createTexture("crack"));
        textures.add(createTexture("psyched"));
        textures.add(createTexture("fire"));
        textures.add(createTexture("colorful"));
    }

    public void downloadAll(DownloadCallback callback) {
        // Fresh counters for each call, so progress from an earlier downloadAll does not carry
        // over.
        AtomicInteger extractingCount = new AtomicInteger(0);
        AtomicInteger extractedCount = new AtomicInteger(0);

        executor.execute(() -> {
            for (int i = 0; i < textures.size(); i++) {
                TextureRes2 texture = (TextureRes2) textures.get(i);

                // Already present locally: count it as done without downloading
                if (isDownloaded(texture)) {
                    extractingCount.incrementAndGet();
                    extractedCount.incrementAndGet();
                    // If every texture is cached, the last pass of this loop is the one that calls
                    // onFinish.
                    notifyIfAllDone(textures.size(), extractingCount, extractedCount, callback);
                    continue;
                }

                // Creates a directory named after the texture; the zip itself is saved beside it,
                // at the same path plus .zip.
                File file = new File(TextTextureManager2.textureDir + texture.getName());
                if (!file.exists()) {
                    file.mkdirs();
                }
                downloader.enqueue(
                    texture.getName(),
                    texture.getRemotePath(),
                    texture.getLocalFilePath(),
                    new TextureDownloadListener(
                        this,
                        extractingCount,
                        texture,
                        extractedCount,
                        callback
                    ),
                    2
                );
            }
        });
    }

    final void notifyIfAllDone(int total, AtomicInteger done, AtomicInteger doneString, DownloadCallback callback) {
        // Here done is the extracting count and doneString the extracted count. With eight
        // textures, three cached and five downloaded, onFinish fires only after the fifth
        // successful unzip raises both counts to 8.
        if (done.get() == total && doneString.get() == total && callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public TextureRes2 getRes(int i) {
        return (TextureRes2) textures.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public TextureRes2 getRes(String s) {
        // Null or empty names return null. Otherwise the result is the first texture whose name
        // matches while ignoring case, or null if none does.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        for (TextureRes2 texture : (List<TextureRes2>) textures) {
            if (s.equalsIgnoreCase(texture.getName())) {
                return texture;
            }
        }
        return null;
    }

    public interface DownloadCallback {
        void onFinish();

        /**
         * The empty default means a callback needs only onFinish and can be written as a lambda.
         */
        default void onFailed(String message) {
        }
    }

    public boolean isDownloaded(TextureRes2 textureRes2) {
        // File.length is 0 when the zip does not exist; that length is passed with the name to
        // ResourceCacheChecker.
        File file = new File(textureRes2.getLocalFilePath());
        return ResourceCacheChecker.isCached(textureRes2.getName(), file.length());
    }
}
