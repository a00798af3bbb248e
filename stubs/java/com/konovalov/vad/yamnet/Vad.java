// Stand-in for android-vad (YAMNet) entry class com.konovalov.vad.yamnet.Vad; the library is not served.
package com.konovalov.vad.yamnet;

public class Vad {
    public static VadYamnet.Builder builder() {
        return new VadYamnet.Builder();
    }
}
