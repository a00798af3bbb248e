package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives an icon that a resource produced later.
 */
public interface WBAsyncPostIconListener {
    void postIcon(Bitmap bitmap);
}
