// Stand-in for the MediaPicker library's vn.tungdx.mediapicker.MediaOptions (not served), with the
// shrunk member names its callers use: a() = can select several photos, b() = several videos.
package vn.tungdx.mediapicker;

public class MediaOptions {
    private final boolean multiplePhotos;
    private final boolean multipleVideos;

    public MediaOptions(boolean multiplePhotos, boolean multipleVideos) {
        this.multiplePhotos = multiplePhotos;
        this.multipleVideos = multipleVideos;
    }

    public boolean a() {
        return multiplePhotos;
    }

    public boolean b() {
        return multipleVideos;
    }
}
