package biz.renvania.materialtracks.tracks.widgets;

/**
 * A loading job that reports when it has finished.
 */
public class LoadTask {

    /**
     * Called once the load is done; it may be called on the loading thread.
     */
    public interface FinishListener {
        void onFinish();
    }
}
