package biz.renvania.ffplayerlibx;

/**
 * A play time, and whether it comes from a seek rather than from playback.
 */
public class PlayPosition {

    private long time;
    private boolean seeking;

    public long getTime() {
        return time;
    }

    public PlayPosition setTime(long time) {
        this.time = time;
        return this;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public PlayPosition setSeeking(boolean seeking) {
        this.seeking = seeking;
        return this;
    }
}
