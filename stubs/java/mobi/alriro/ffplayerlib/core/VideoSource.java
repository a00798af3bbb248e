// Stand-in for the player library's video decoder: see a0.
package mobi.alriro.ffplayerlib.core;

public class VideoSource extends a0 {

    protected boolean highQuality;

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void setPath(String path) {
        open(path);
    }
}
