package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved transition at the head of a clip: its kind and length (ms).
 */
public class VideoTransitionMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private VideoTransitionType videoTransitionType;
    private long duration;

    public VideoTransitionType getVideoTransitionType() {
        return videoTransitionType;
    }

    public long getDuration() {
        return duration;
    }
}
