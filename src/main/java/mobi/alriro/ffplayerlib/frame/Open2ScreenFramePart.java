package mobi.alriro.ffplayerlib.frame;

/**
 * Black bars that cover the picture open to the left and right over the part.
 */
public class Open2ScreenFramePart extends Close2ScreenFramePart {

    public Open2ScreenFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected float closed(long playTime) {
        return 1f - progress(playTime);
    }
}
