package mobi.alriro.ffplayerlib.core;

/**
 * A part that sits on the time line between a start and an end time (ms).
 */
public interface TimedPart {

    long getStartTime();

    long getEndTime();

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    /**
     * Whether the time lies inside the part, both ends included.
     */
    boolean contains(long time);

    /**
     * Shifts the part by the given time, keeping its length.
     */
    void move(long time);
}
