package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioDecoder;

/**
 * A sound effect on the time line.
 */
public class AudioEffectPart extends AudioPart {

    public AudioEffectPart(AudioDecoder audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }
}
