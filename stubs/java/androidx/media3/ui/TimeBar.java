// Stand-in for androidx.media3.ui.TimeBar (androidx.media3:media3-ui, not served).
package androidx.media3.ui;

/**
 * A bar showing the playback position and buffered part of a medium, which the user can scrub.
 */
public interface TimeBar {

    void addListener(OnScrubListener listener);

    void removeListener(OnScrubListener listener);

    void setPosition(long position);

    void setBufferedPosition(long bufferedPosition);

    void setDuration(long duration);

    /**
     * Told when the user starts, moves and ends a scrub; positions are in milliseconds.
     */
    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);

        void onScrubMove(TimeBar timeBar, long position);

        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
