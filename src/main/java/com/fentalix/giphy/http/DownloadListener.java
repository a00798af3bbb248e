package com.fentalix.giphy.http;

/**
 * Progress and result of one file download.
 */
public interface DownloadListener {
    void onSuccess();

    /**
     * Percentage 0..100.
     */
    void onDownloading(int progress);

    void onFailed(String message);
}
