package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * A piece of music placed on the time line between a start and an end time (ms).
 */
public class MusicPart extends TimeRangePart {

    private final MusicRes musicRes;

    public MusicPart(MusicRes musicRes, long startTime, long endTime) {
        super(startTime, endTime);
        this.musicRes = musicRes;
    }

    /** The music played. */
    public MusicRes getMusicRes() {
        return musicRes;
    }

    /** Places the music between the two times. */
    public void setTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
