// Stand-in for the player library's software clip reverser: see VideoReverse.
package mobi.alriro.ffplayerlib.tools;

import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;

public class SoftwareVideoReverse extends VideoReverse {

    public SoftwareVideoReverse(VideoProject project, VideoPart part, Object options) {
        super(project, part, options);
    }
}
