package mobi.alriro.ffplayerlib.core;

/**
 * A video (or, from the Studio's list of exported files, an audio file) with its length in
 * milliseconds. Stored with Gson, so every field keeps its name.
 */
public class VideoItemInfo extends MediaItemInfo {

    private String album;
    private String artist;
    private long duration;
    private boolean video = true;
    private boolean checked;

    public VideoItemInfo() {
        type = 2;
    }

    public VideoItemInfo(int id, String title, String album, String artist, String displayName,
                         String mimeType, String path, long size, long duration) {
        super(id, title, displayName, mimeType, path, size);
        this.album = album;
        this.artist = artist;
        this.duration = duration;
        type = 2;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * Whether the item is checked in a list's manage mode.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
