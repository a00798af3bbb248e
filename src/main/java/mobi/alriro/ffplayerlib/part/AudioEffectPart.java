package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.e_2;

/**
 * A sound effect on the time line.
 */
public class AudioEffectPart extends AudioPart {

    public AudioEffectPart(e_2 audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }
}
