// Stand-in for the player library's resampling audio reader (used for speech detection): gives
// 16-bit mono PCM at the asked sample rate for the length of the file: the first channel of a
// 16-bit PCM WAV file's samples, silence for any other file.
package mobi.alriro.ffplayerlib.core;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class AudioSource extends AudioDecoder {

    public static final int STATE_READING = 0;
    public static final int STATE_END = 4;
    public static final int STATE_ERROR = -2;

    private boolean resample;
    private int sampleRate = SAMPLE_RATE;
    private int state = STATE_READING;
    private int readSampleCount;
    private short[] pcm;
    private int pcmRate;

    public void setResample(boolean resample) {
        this.resample = resample;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setPath(String path) {
        open(path);
        state = path == null || durationMs <= 0 ? STATE_ERROR : STATE_READING;
        pcm = null;
        if (path != null) {
            readWav(path);
        }
    }

    private void readWav(String path) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
            AudioFormat format = in.getFormat();
            if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED || format.getSampleSizeInBits() != 16
                    || format.isBigEndian()) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            int frameSize = format.getFrameSize();
            pcmRate = (int) format.getSampleRate();
            pcm = new short[buffer.capacity() / frameSize];
            for (int i = 0; i < pcm.length; i++) {
                pcm[i] = buffer.getShort(i * frameSize);
            }
        } catch (Exception e) {
            pcm = null;
        }
    }

    public void setFileName(String fileName) {
        setName(fileName);
    }

    public void seekTo(long timeMs) {
        seek(timeMs);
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
        byte[] data = new byte[count * 2];
        if (pcm != null) {
            for (int i = 0; i < count; i++) {
                int index = (int) ((timeMs + i * 1000.0 / rate) * pcmRate / 1000.0);
                short sample = index < pcm.length ? pcm[index] : 0;
                data[2 * i] = (byte) sample;
                data[2 * i + 1] = (byte) (sample >> 8);
            }
        }
        timeMs += count * 1000.0 / rate;
        if (timeMs >= durationMs) {
            state = STATE_END;
        }
        return data;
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
