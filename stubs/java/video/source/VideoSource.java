// Stand-in for the player library's video decoder interface that the video sources implement.
package video.source;

import render.RevisionTarget;

public interface VideoSource {

    void onAttached();

    RevisionTarget getFrameInfo();

    int getTrackIndex();

    void readFrame(long frameIndex, byte[][] pixels);

    int getRotation();

    long getDuration();

    void prepare();

    void release();
}
