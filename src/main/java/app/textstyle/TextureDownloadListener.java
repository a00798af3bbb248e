/*
 * Carries one texture's download result into the shared progress of a TextureManager2.downloadAll
 * call. On success it unzips the archive on the manager's executor and updates the two counters
 * shared by every listener of that call. On failure it stops all downloads and reports the error.
 */
package app.textstyle;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.draft.media.ZipUtils;

import mobi.alriro.sysdownloader.DownloadListener;
import mobi.alriro.sysdownloader.DownloadManager;

class TextureDownloadListener implements DownloadListener {
    final TextureManager2 manager;
    final AtomicInteger extractingCount;
    final TextureRes2 texture;
    final AtomicInteger extractedCount;
    final TextureManager2.DownloadCallback callback;

    TextureDownloadListener(TextureManager2 manager, AtomicInteger extractingCount, TextureRes2 texture, AtomicInteger extractedCount, TextureManager2.DownloadCallback callback) {
        this.manager = manager;
        this.extractingCount = extractingCount;
        this.texture = texture;
        this.extractedCount = extractedCount;
        this.callback = callback;
    }

    @Override
    public void onDownloadCompleted(String name) {
        // The count of started extractions goes up before the unzip begins, so a failed unzip
        // leaves extractingCount one ahead of extractedCount.
        manager.executor.execute(() -> {
            extractingCount.incrementAndGet();
            String parentDir = new File(texture.getLocalFilePath()).getParent();
            try {
                // The zip is unpacked beside itself. A failure is reported and not counted as
                // extracted, so onFinish cannot fire after a failed unzip.
                ZipUtils.unzip(texture.getLocalFilePath(), parentDir);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    // String.valueOf turns a null exception message into the text null.
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
                return;
            }
            extractedCount.incrementAndGet();
            manager.notifyIfAllDone(manager.textures.size(), extractingCount, extractedCount, callback);
        });
    }

    @Override
    public void onDownloadFailed(DownloadManager.DownloadStatus downloadStatus, String errorMessage) {
        // cancelAll stops every queued download, not only this texture's. Because this texture is
        // then never counted as extracted, onFinish cannot fire for this round.
        manager.downloader.cancelAll();
        if (callback != null) {
            callback.onFailed(errorMessage);
        }
    }
}
