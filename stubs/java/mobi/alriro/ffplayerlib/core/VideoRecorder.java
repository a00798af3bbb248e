// Stand-in for the player library's clip recorder (native encoder) used to reverse a clip: see
// tools.VideoReverse.
package mobi.alriro.ffplayerlib.core;

public interface VideoRecorder {

    /** Starts recording; the listener hears start, progress and stop or error. */
    void start(RecordProgressListener listener);

    /** Cancels the recording. */
    void cancel();
}
