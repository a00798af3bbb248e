// Stand-in for the player library's MediaCodec clip reverser: see VideoReverse.
package mobi.alriro.ffplayerlib.tools;

import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class MediaCodecVideoReverse extends VideoReverse {

    public MediaCodecVideoReverse(VideoProject project, VideoPart part, Object options) {
        super(project, part, options);
    }
}
