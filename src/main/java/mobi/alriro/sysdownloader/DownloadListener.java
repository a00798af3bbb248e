/*
 * Receives a download's outcome: its name on success, or a status and message on failure.
 */
package mobi.alriro.sysdownloader;

public interface DownloadListener {
    void onDownloadCompleted(String name);
    void onDownloadFailed(DownloadManager.DownloadStatus downloadStatus, String errorMessage);
}
