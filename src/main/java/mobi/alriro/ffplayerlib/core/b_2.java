package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * A piece of music placed on the time line between a start and an end time (ms).
 */
public class b_2 implements p {

    private final MusicRes musicRes;
    private long startTime;
    private long endTime;

    public b_2(MusicRes musicRes, long startTime, long endTime) {
        this.musicRes = musicRes;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** The music played. */
    public MusicRes g() {
        return musicRes;
    }

    /** Places the music between the two times. */
    public void a(long startTime, long endTime) {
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
        startTime += time;
        endTime += time;
    }
}
