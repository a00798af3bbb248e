package resource;

import common.ContextHolder;
import common.DownloadSizeTracker;

/**
 * Tells whether a downloaded material is complete: its local file must have exactly the size that
 * was recorded when the download finished.
 */
public class ResourceCacheChecker {

    public static boolean isCached(String name, long fileLength) {
        if (name == null || fileLength <= 0 || ContextHolder.context == null) {
            return false;
        }
        return DownloadSizeTracker.getInstance(ContextHolder.context).getRecordedSize(name) == fileLength;
    }
}
