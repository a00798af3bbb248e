package mobi.alriro.ffplayerlib.frame;

/**
 * Black bars that cover the picture open to the top and bottom over the part.
 */
public class OpenScreenFramePart extends CloseScreenFramePart {

    public OpenScreenFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected float closed(long playTime) {
        return 1f - progress(playTime);
    }
}
