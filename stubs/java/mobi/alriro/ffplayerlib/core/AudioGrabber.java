// Stand-in for the player library's native (FFmpeg) audio grabber: reads the duration through
// MediaMetadataRetriever and hands 16-bit stereo PCM packets (silence) with the play time.
package mobi.alriro.ffplayerlib.core;

public class AudioGrabber {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int FRAME_SAMPLES = 1024;

    private final String filePath;
    private double durationMs;
    private double playTime;
    private float audioSpeed = 1f;
    private float volume = 1f;
    private float startFadeInTime;
    private float fadeInTime;
    private float startFadeOutTime;
    private float fadeOutTime;

    public AudioGrabber(String filePath) {
        this.filePath = filePath;
    }

    public void start() {
        durationMs = AudioDecoder.readDurationMs(filePath);
        playTime = 0;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Duration in microseconds. */
    public long getDuration() {
        return (long) (durationMs * 1000);
    }

    /** Time of the next packet in ms. */
    public double getPlayTime() {
        return playTime;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getChannels() {
        return CHANNELS;
    }

    public int getFrameSampleCount() {
        return FRAME_SAMPLES;
    }

    /** The next packet, null past the end. */
    public byte[] readAudioData() {
        if (playTime >= durationMs) {
            return null;
        }
        playTime += FRAME_SAMPLES * 1000.0 / SAMPLE_RATE * audioSpeed;
        return new byte[FRAME_SAMPLES * CHANNELS * 2];
    }

    public void seek(long timeMs) {
        playTime = Math.max(0, Math.min(timeMs, durationMs));
    }

    public void reset() {
        playTime = 0;
    }

    public void release() {
        playTime = durationMs;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getStartFadeInTime() {
        return startFadeInTime;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeIn(float startFadeInTime, float fadeInTime) {
        this.startFadeInTime = startFadeInTime;
        this.fadeInTime = fadeInTime;
    }

    public float getStartFadeOutTime() {
        return startFadeOutTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOut(float startFadeOutTime, float fadeOutTime) {
        this.startFadeOutTime = startFadeOutTime;
        this.fadeOutTime = fadeOutTime;
    }
}
