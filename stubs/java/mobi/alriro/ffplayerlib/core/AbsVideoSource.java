// Stand-in for the player library's native video source (FFmpeg/MediaCodec decoder): reads the
// size and duration of a video through MediaMetadataRetriever and hands frames as Bitmaps.
package mobi.alriro.ffplayerlib.core;

import android.media.MediaMetadataRetriever;

public abstract class AbsVideoSource {

    protected String path;
    protected int width;
    protected int height;
    protected int rotation;
    protected long durationMs;
    protected boolean hasAudio;
    protected VideoGrabber grabber;
    protected AudioDecoder audioSource;

    /**
     * Reads size, rotation, duration and whether there is sound.
     */
    protected void open(String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        grabber = new VideoGrabber(path, width, height, rotation, getFrameTime());
        if (hasAudio) {
            audioSource = new AudioDecoder();
            audioSource.open(path);
        }
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Frame length in ms (30 frames a second). */
    public double getFrameTime() {
        return 1000.0 / 30.0;
    }

    public VideoGrabber getVideoGrabber() {
        return grabber;
    }

    /** The sound of the video, null when it has none. */
    public AudioDecoder getAudioSource() {
        return audioSource;
    }

    /** Shown width, rotation applied. */
    public int getShowWidth() {
        return rotation == 90 || rotation == 270 ? height : width;
    }

    /** Shown height, rotation applied. */
    public int getShowHeight() {
        return rotation == 90 || rotation == 270 ? width : height;
    }

    /** Width over height as shown. */
    public float getAspectRatio() {
        return getShowHeight() == 0 ? 1f : getShowWidth() / (float) getShowHeight();
    }

    public long getDuration() {
        return durationMs;
    }

    public String getPath() {
        return path;
    }
}
