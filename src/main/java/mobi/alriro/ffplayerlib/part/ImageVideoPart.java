package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.j;

/**
 * A picture shown as a clip; its length is set as a number of frames.
 */
public class ImageVideoPart extends VideoPart {

    public ImageVideoPart(j pictureSource, int startFrameIndex, int endFrameIndex) {
        super(pictureSource, startFrameIndex, endFrameIndex);
    }
}
