// Stand-in for the player library's native audio mixer track: the PCM format it mixes to and the
// audio sources mixed into it.
package audiosources;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.AudioMediaSource;

public class AudioMixerTrack {

    private final int sampleRate;
    private final int channelCount;
    private final List<AudioMediaSource> sources = new CopyOnWriteArrayList<>();

    public AudioMixerTrack() {
        this(44100, 2);
    }

    public AudioMixerTrack(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void addSource(AudioMediaSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeSource(AudioMediaSource source) {
        sources.remove(source);
    }
}
