// Stand-in for android-vad (YAMNet) class com.konovalov.vad.yamnet.SoundCategory; the library is not served.
package com.konovalov.vad.yamnet;

public class SoundCategory {
    private final String label;
    private final float score;

    public SoundCategory(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }
}
