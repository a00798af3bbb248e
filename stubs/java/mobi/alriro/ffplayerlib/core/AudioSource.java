// Stand-in for the player library's resampling audio reader (used for speech detection): gives
// 16-bit mono PCM (silence) at the asked sample rate for the length of the file.
package mobi.alriro.ffplayerlib.core;

public class AudioSource extends e_2 {

    public static final int STATE_READING = 0;
    public static final int STATE_END = 4;
    public static final int STATE_ERROR = -2;

    private boolean resample;
    private int sampleRate = SAMPLE_RATE;
    private int state = STATE_READING;
    private int readSampleCount;

    public void setResample(boolean resample) {
        this.resample = resample;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setPath(String path) {
        x(path);
        state = path == null || durationMs <= 0 ? STATE_ERROR : STATE_READING;
    }

    public void setFileName(String fileName) {
        C(fileName);
    }

    public void seekTo(long timeMs) {
        t(timeMs);
        if (state != STATE_ERROR) {
            state = this.timeMs >= durationMs ? STATE_END : STATE_READING;
        }
    }

    /**
     * Reads up to the given number of samples; null once the end is reached or on error.
     */
    public byte[] readAudio(int samples) {
        if (state == STATE_ERROR || state == STATE_END) {
            readSampleCount = 0;
            return null;
        }
        int rate = resample ? sampleRate : SAMPLE_RATE;
        double left = durationMs - timeMs;
        int count = (int) Math.min(samples, Math.ceil(left * rate / 1000.0));
        if (count <= 0) {
            state = STATE_END;
            readSampleCount = 0;
            return null;
        }
        readSampleCount = count;
        timeMs += count * 1000.0 / rate;
        if (timeMs >= durationMs) {
            state = STATE_END;
        }
        return new byte[count * 2];
    }

    public int getState() {
        return state;
    }

    public int getReadSampleCount() {
        return readSampleCount;
    }

    @Override
    public AudioSource clone() {
        AudioSource copy = new AudioSource();
        copy.resample = resample;
        copy.sampleRate = sampleRate;
        copy.fileName = fileName;
        copy.sourceName = sourceName;
        if (path != null) {
            copy.setPath(path);
        }
        return copy;
    }
}
