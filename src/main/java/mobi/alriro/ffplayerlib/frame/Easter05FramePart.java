/*
 * Reuses the rocking-egg drawing of its parent at the same 60-unit size, but alternates just two
 * gold shades along each row.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Easter frame with golden eggs.
 */
public class Easter05FramePart extends Easter02FramePart {

    public Easter05FramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int[] eggColors() {
        return new int[]{0xFFFFD700, 0xFFFFE680};
    }

    @Override
    protected float eggSize() {
        return 60;
    }
}
