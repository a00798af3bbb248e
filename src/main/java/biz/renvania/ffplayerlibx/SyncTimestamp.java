/*
 * Holds a play time with its time base and per-frame flags for ready, playable, key frame,
 * discardable and end of stream. Every setter returns this so calls can be chained, and clone
 * makes a separate copy.
 */
package biz.renvania.ffplayerlibx;

public class SyncTimestamp implements Cloneable {

    public enum TimeBase {
        FRAME,
        AUDIO
    }

    /**
     * Starts at 0; ScaledTimestamp treats a target value of -1 as one to pass through without
     * conversion.
     */
    private long playTime = 0; // 时间戳
    private TimeBase timeBase = TimeBase.FRAME;
    /**
     * No method in this class assigns ready, so here it keeps its default of false.
     */
    private boolean ready;
    private boolean playable;
    private boolean discardable;
    private boolean keyFrame;
    private boolean endOfStream;

    /**
     * Copies play time, time base and the playable, key-frame and discardable flags; ready and end
     * of stream start false on the copy.
     */
    @Override
    public SyncTimestamp clone() {
        SyncTimestamp r = new SyncTimestamp();
        r.playTime = playTime;
        r.timeBase = timeBase;
        r.keyFrame = keyFrame;
        r.playable = playable;
        r.discardable = discardable;
        return r;
    }

    public TimeBase getTimeBase() {
        return timeBase;
    }

    public long getPlayTime() {
        return playTime;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public boolean isDiscardable() {
        return discardable;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public SyncTimestamp setPlayable(boolean playable) {
        this.playable = playable;
        return this;
    }

    public SyncTimestamp setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
        return this;
    }

    public SyncTimestamp setDiscardable(boolean discardable) {
        this.discardable = discardable;
        return this;
    }

    public SyncTimestamp setTimeBase(TimeBase timeBase) {
        this.timeBase = timeBase;
        return this;
    }

    /**
     * Subclasses override this, and ScaledTimestamp ignores the value passed in.
     */
    public SyncTimestamp setPlayTime(long playTime) {
        this.playTime = playTime;
        return this;
    }

    public SyncTimestamp setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
        return this;
    }

    @Override
    public String toString() {
        return "playTime=" + playTime;
    }
}
