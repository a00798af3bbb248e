package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved frame part of the older editor: the frame's path, the size it was drawn at and its
 * place on the time line (ms).
 */
public class FramePartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String path;
    private float frameWidth;
    private float frameHeight;
    private long startTime;
    private long endTime;

    public String getPath() {
        return path;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public float getFrameHeight() {
        return frameHeight;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
