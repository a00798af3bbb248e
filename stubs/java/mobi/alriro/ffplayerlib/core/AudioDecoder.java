// Stand-in for the player library's native audio decoder: reads the duration of a sound file
// through MediaMetadataRetriever and hands 16-bit stereo PCM (silence) packet by packet.
package mobi.alriro.ffplayerlib.core;

import android.media.MediaMetadataRetriever;

public class AudioDecoder {

    protected static final int SAMPLE_RATE = 44100;
    protected static final int CHANNELS = 2;
    protected static final int PACKET_SAMPLES = 1024;

    protected String path;
    protected String fileName;
    protected String sourceName;
    protected double durationMs;
    protected double timeMs;

    /** Opens the file. */
    public void open(String path) {
        this.path = path;
        timeMs = 0;
        durationMs = readDurationMs(path);
    }

    protected static double readDurationMs(String path) {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The file path. */
    public String getPath() {
        return path;
    }

    /** Sets the file name shown for this sound. */
    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /** Duration in ms. */
    public double getDuration() {
        return durationMs;
    }

    /** Seeks to the time in ms. */
    public void seek(long timeMs) {
        this.timeMs = Math.max(0, Math.min(timeMs, durationMs));
    }

    /** Reads the next packet, null at the end. */
    public byte[] readPacket() {
        if (path == null || timeMs >= durationMs) {
            return null;
        }
        return new byte[PACKET_SAMPLES * CHANNELS * 2];
    }

    /** Moves the play time past the packet just read. */
    public void moveToNextPacket() {
        timeMs += PACKET_SAMPLES * 1000.0 / SAMPLE_RATE;
    }

    /** Play time in ms. */
    public double getPlayTime() {
        return timeMs;
    }

    /** Releases the decoder. */
    public void release() {
        timeMs = durationMs;
    }
}
