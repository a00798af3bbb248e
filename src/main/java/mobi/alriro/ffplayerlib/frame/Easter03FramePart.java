/*
 * Reuses the rocking-egg drawing of its parent with three pale colours and a 44-unit size, so each
 * row is smaller and holds more eggs.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Easter frame with small pastel eggs.
 */
public class Easter03FramePart extends Easter02FramePart {

    public Easter03FramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int[] eggColors() {
        return new int[]{0xFFFFD1DC, 0xFFD1F0FF, 0xFFFFF4C2};
    }

    @Override
    protected float eggSize() {
        return 44;
    }
}
