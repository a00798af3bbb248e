package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.PictureSource;

/**
 * A picture shown as a clip; its length is set as a number of frames.
 */
public class ImageVideoPart extends VideoPart {

    public ImageVideoPart(PictureSource pictureSource, int startFrameIndex, int endFrameIndex) {
        super(pictureSource, startFrameIndex, endFrameIndex);
    }
}
