package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.TimeRangePart;
import mobi.alriro.ffplayerlib.core.TimelinePart;

/**
 * An animated frame drawn over the video between its start and end time (ms). baseWidth is the
 * screen width the drawings were sized for; sizes scale with the view width against it.
 */
public abstract class FramePart extends TimeRangePart implements TimelinePart {

    protected final int baseWidth;
    protected final int viewWidth;
    protected final int viewHeight;
    protected String path;

    protected FramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(startTime, endTime);
        this.baseWidth = baseWidth <= 0 ? Math.max(1, viewWidth) : baseWidth;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Draws the frame as it looks at the play time.
     */
    public abstract void draw(Canvas canvas, long playTime);

    /** Place in the part from 0 at its start to 1 at its end. */
    protected float progress(long playTime) {
        long length = endTime - startTime;
        if (length <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, (playTime - startTime) / (float) length));
    }

    /** A length given for the base width, scaled to the canvas. */
    protected float scaled(Canvas canvas, float length) {
        return length * canvas.getWidth() / (float) baseWidth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
