package label;

/**
 * An export progress event: the progress of the recorder, 0 to 1000.
 */
public class ExportProgress {

    public final int progress;

    public ExportProgress(int progress) {
        this.progress = progress;
    }
}
