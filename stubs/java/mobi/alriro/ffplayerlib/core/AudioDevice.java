// Stand-in for the player library's PCM output device (AudioTrack): takes the 16-bit PCM the
// player writes and drops it, as there is no sound card.
package mobi.alriro.ffplayerlib.core;

public class AudioDevice {

    private boolean released;

    public AudioDevice(int sampleRate, int channels) {
    }

    public void write(byte[] pcm) {
        if (released) {
            throw new IllegalStateException("AudioDevice released");
        }
    }

    public void release() {
        released = true;
    }
}
