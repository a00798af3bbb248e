// Stand-in for the player library's audio decoder source: the PCM format (sample rate, channels)
// and the play time of the audio read so far, and whether the media has audio at all.
package biz.renvania.ffplayerlibx.medias.base;

public abstract class AudioSource extends MediaSource {

    protected int sampleRate = 44100;
    protected int channels = 2;

    public AudioSource() {
    }

    public AudioSource(MediaPath mediaPath) {
        super(mediaPath);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** The audio format of the opened media. */
    public AudioSource getAudioInfo() {
        return this;
    }

    /** The media has an audio track (some PCM channels at a sample rate). */
    public boolean hasAudio() {
        return channels > 0 && sampleRate > 0;
    }
}
