/*
 * Reuses the rocking-egg drawing of its parent with four strong colours and an 80-unit size, which
 * gives fewer, larger eggs per row.
 */
package mobi.alriro.ffplayerlib.frame;

/**
 * Easter frame with large bright eggs.
 */
public class Easter04FramePart extends Easter02FramePart {

    public Easter04FramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
    }

    @Override
    protected int[] eggColors() {
        return new int[]{0xFFFF6F91, 0xFF6FC3FF, 0xFFFFD23F, 0xFF7ED957};
    }

    @Override
    protected float eggSize() {
        return 80;
    }
}
