// Stand-in for android-vad (YAMNet) enum com.konovalov.vad.yamnet.config.Mode; the library is not served.
package com.konovalov.vad.yamnet.config;

public enum Mode {
    OFF,
    NORMAL,
    AGGRESSIVE,
    VERY_AGGRESSIVE
}
