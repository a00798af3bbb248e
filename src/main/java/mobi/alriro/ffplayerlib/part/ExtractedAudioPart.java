package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioDecoder;

/**
 * The sound taken out of a clip, laid on the time line as music.
 */
public class ExtractedAudioPart extends AudioPart {

    public ExtractedAudioPart(AudioDecoder audioSource, long startTime, long endTime) {
        super(audioSource, startTime, endTime);
    }
}
