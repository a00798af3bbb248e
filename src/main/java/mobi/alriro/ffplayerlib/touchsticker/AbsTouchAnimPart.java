package mobi.alriro.ffplayerlib.touchsticker;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRangePart;

/**
 * An animation that follows the user's finger: it keeps the points touched and when, and lives
 * on the time line between its start and end time (ms).
 */
public abstract class AbsTouchAnimPart extends TimeRangePart {

    /** One touched point. */
    public static class TouchPoint {
        public final float x;
        public final float y;
        public final long time;

        public TouchPoint(float x, float y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }
    }

    protected final List<TouchPoint> touchPoints = new ArrayList<>();

    /**
     * Records a touch at (x, y) at the time; points stay ordered by time.
     */
    public void touch(float x, float y, long time) {
        int index = touchPoints.size();
        while (index > 0 && touchPoints.get(index - 1).time > time) {
            index--;
        }
        touchPoints.add(index, new TouchPoint(x, y, time));
    }

    /** Forgets every recorded touch. */
    public void clearAnimTouchData() {
        touchPoints.clear();
    }

    @Override
    public void move(long time) {
        super.move(time);
        List<TouchPoint> moved = new ArrayList<>(touchPoints.size());
        for (TouchPoint point : touchPoints) {
            moved.add(new TouchPoint(point.x, point.y, point.time + time));
        }
        touchPoints.clear();
        touchPoints.addAll(moved);
    }
}
