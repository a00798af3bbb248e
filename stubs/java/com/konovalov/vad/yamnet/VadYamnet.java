// Stand-in for android-vad's YAMNet classifier com.konovalov.vad.yamnet.VadYamnet; the library and its model
// are not served. This one tells speech from silence by frame energy instead of the neural model:
// 16-bit little-endian PCM frames are speech when their RMS level stands clearly above a running
// noise floor (by a margin set by the mode), and the state only changes after speechDurationMs of
// speech or silenceDurationMs of silence, as in the library.
package com.konovalov.vad.yamnet;

import android.content.Context;

import com.konovalov.vad.yamnet.config.FrameSize;
import com.konovalov.vad.yamnet.config.Mode;
import com.konovalov.vad.yamnet.config.SampleRate;

import java.io.Closeable;

public class VadYamnet implements Closeable {
    private static final String SILENCE = "Silence";
    private static final double MIN_SPEECH_DBFS = -45.0;

    private final int sampleRate;
    private final int frameSize;
    private final double marginDb;
    private final int speechFramesNeeded;
    private final int silenceFramesNeeded;

    private double noiseFloorDb = -60.0;
    private boolean speaking;
    private int speechRun;
    private int silenceRun;
    private boolean closed;

    private VadYamnet(Builder builder) {
        sampleRate = builder.sampleRate.getValue();
        frameSize = builder.frameSize.getValue();
        switch (builder.mode) {
            case AGGRESSIVE:
                marginDb = 12.0;
                break;
            case VERY_AGGRESSIVE:
                marginDb = 18.0;
                break;
            case OFF:
                marginDb = 0.0;
                break;
            default:
                marginDb = 8.0;
                break;
        }
        double frameMs = frameSize * 1000.0 / sampleRate;
        speechFramesNeeded = Math.max(1, (int) Math.ceil(builder.speechDurationMs / frameMs));
        silenceFramesNeeded = Math.max(1, (int) Math.ceil(builder.silenceDurationMs / frameMs));
    }

    /**
     * Classifies one frame of 16-bit little-endian PCM; the result's label is {@code label} while
     * speech is detected and "Silence" otherwise, its score the frame's level above the noise
     * floor scaled to 0..1.
     */
    public synchronized SoundCategory classifyAudio(String label, byte[] audio) {
        if (closed) {
            throw new IllegalStateException("VAD is closed");
        }
        int samples = audio == null ? 0 : audio.length / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        double db = rms <= 0 ? -120.0 : 20.0 * Math.log10(rms / 32768.0);

        boolean loud = db > MIN_SPEECH_DBFS && db > noiseFloorDb + marginDb;
        if (loud) {
            speechRun++;
            silenceRun = 0;
            // The floor creeps up slowly under speech so a lasting noise is learnt.
            noiseFloorDb += (db - noiseFloorDb) * 0.002;
        } else {
            silenceRun++;
            speechRun = 0;
            // It follows quieter frames quickly and louder non-speech frames slowly.
            noiseFloorDb += (db - noiseFloorDb) * (db < noiseFloorDb ? 0.5 : 0.05);
        }
        if (!speaking && speechRun >= speechFramesNeeded) {
            speaking = true;
        } else if (speaking && silenceRun >= silenceFramesNeeded) {
            speaking = false;
        }
        float score = (float) Math.max(0.0, Math.min(1.0, (db - noiseFloorDb) / 40.0));
        return new SoundCategory(speaking ? label : SILENCE, score);
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public static class Builder {
        private Context context;
        private SampleRate sampleRate = SampleRate.SAMPLE_RATE_16K;
        private FrameSize frameSize = FrameSize.FRAME_SIZE_243;
        private Mode mode = Mode.NORMAL;
        private int silenceDurationMs = 30;
        private int speechDurationMs = 30;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSampleRate(SampleRate sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setFrameSize(FrameSize frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSilenceDurationMs(int silenceDurationMs) {
            this.silenceDurationMs = silenceDurationMs;
            return this;
        }

        public Builder setSpeechDurationMs(int speechDurationMs) {
            this.speechDurationMs = speechDurationMs;
            return this;
        }

        public VadYamnet build() {
            return new VadYamnet(this);
        }
    }
}
