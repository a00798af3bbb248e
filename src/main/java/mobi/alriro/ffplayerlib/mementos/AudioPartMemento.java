package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved sound of the older editor: its file, its place on the time line (ms) and its volume.
 */
public class AudioPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String auidoPath;
    private long startTime;
    private long endTime;
    private float audioVolume;

    public String getAuidoPath() {
        return auidoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getAudioVolume() {
        return audioVolume;
    }
}
