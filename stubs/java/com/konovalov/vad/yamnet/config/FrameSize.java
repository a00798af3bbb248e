// Stand-in for android-vad (YAMNet) enum com.konovalov.vad.yamnet.config.FrameSize; the library is not served.
package com.konovalov.vad.yamnet.config;

public enum FrameSize {
    FRAME_SIZE_243(243),
    FRAME_SIZE_487(487),
    FRAME_SIZE_731(731),
    FRAME_SIZE_975(975);

    private final int value;

    FrameSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
