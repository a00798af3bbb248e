// Stand-in for the MediaPicker library's vn.tungdx.mediapicker.MediaItem (not served), with the
// shrunk member names its callers use: b() = the original content uri.
package vn.tungdx.mediapicker;

import android.net.Uri;

public class MediaItem {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public Uri b() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return type == other.type && (uriOrigin == null ? other.uriOrigin == null : uriOrigin.equals(other.uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }
}
