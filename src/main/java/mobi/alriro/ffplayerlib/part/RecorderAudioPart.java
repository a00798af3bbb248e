package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.e_2;

/**
 * A voice recording on the time line.
 */
public class RecorderAudioPart extends AudioPart {

    public RecorderAudioPart(e_2 audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }
}
