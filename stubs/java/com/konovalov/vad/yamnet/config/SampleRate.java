// Stand-in for android-vad (YAMNet) enum com.konovalov.vad.yamnet.config.SampleRate; the library is not served.
package com.konovalov.vad.yamnet.config;

public enum SampleRate {
    SAMPLE_RATE_16K(16000);

    private final int value;

    SampleRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
