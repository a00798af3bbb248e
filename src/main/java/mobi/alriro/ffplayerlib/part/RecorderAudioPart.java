package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioDecoder;

/**
 * A voice recording on the time line.
 */
public class RecorderAudioPart extends AudioPart {

    public RecorderAudioPart(AudioDecoder audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }
}
