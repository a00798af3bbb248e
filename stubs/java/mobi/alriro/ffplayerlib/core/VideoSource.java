// Stand-in for the player library's video decoder: see AbsVideoSource.
package mobi.alriro.ffplayerlib.core;

public class VideoSource extends AbsVideoSource {

    protected boolean highQuality;

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void setPath(String path) {
        open(path);
    }
}
