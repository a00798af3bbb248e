package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved sticker of the older editor: its source file and its place on the time line (ms).
 */
public class VideoStickerMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String srcFilePath;
    private long startTime;
    private long endTime;

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
