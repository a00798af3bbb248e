/*
 * Keeps start and end as plain fields and implements TimedPart directly. Setters take values as
 * given, with no check that start stays at or before end.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * A part that keeps its own start and end time (ms) on the time line.
 */
public abstract class TimeRangePart implements TimedPart {

    protected long startTime;
    protected long endTime;

    protected TimeRangePart() {
    }

    protected TimeRangePart(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean contains(long time) {
        return startTime <= time && time <= endTime;
    }

    @Override
    public void move(long time) {
        // A negative shift moves the part earlier, so 1000–3000 moved by -500 becomes 500–2500,
        // keeping its length.
        startTime += time;
        endTime += time;
    }
}
