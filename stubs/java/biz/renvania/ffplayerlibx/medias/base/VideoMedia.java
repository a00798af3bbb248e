// Stand-in for the player library's decoded video media: the frame target, the media clock and
// the frame duration the renderer waits on.
package biz.renvania.ffplayerlibx.medias.base;

import app.media.BitmapRenderer;

public interface VideoMedia extends MediaItem {

    interface Clock {
        /** The media time (ms) the decoder is at. */
        long getTime();
    }

    MediaPath getMediaPath();

    boolean isEnded();

    boolean isStopped();

    Clock getClock();

    double getFrameDuration();

    BitmapRenderer getBitmapRenderer();
}
