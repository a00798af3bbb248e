/*
 * Wraps an optional target timestamp: while a target is set, time base, flag reads, flag writes
 * and toString go to it, and otherwise to this object's own inherited fields. Play time is not
 * forwarded here, so getPlayTime and setPlayTime use the wrapper's own value. A clone shares the
 * same target, so a flag changed through one is seen through the other.
 */
package biz.renvania.ffplayerlibx;

public class WrappedTimestamp extends SyncTimestamp {

    /**
     * Null means standalone; the target can be swapped at any time with setTarget, and each
     * delegated call checks it afresh.
     */
    private SyncTimestamp target;

    @Override
    public TimeBase getTimeBase() {
        if (target != null) return target.getTimeBase();
        return super.getTimeBase();
    }

    @Override
    public boolean isPlayable() {
        if (target != null) return target.isPlayable();
        return super.isPlayable();
    }

    @Override
    public boolean isReady() {
        if (target != null) return target.isReady();
        return super.isReady();
    }

    @Override
    public boolean isKeyFrame() {
        if (target != null) return target.isKeyFrame();
        return super.isKeyFrame();
    }

    @Override
    public boolean isDiscardable() {
        if (target != null) return target.isDiscardable();
        return super.isDiscardable();
    }

    @Override
    public boolean isEndOfStream() {
        if (target != null) return target.isEndOfStream();
        return super.isEndOfStream();
    }

    /**
     * Returns whatever the target returns, which for a plain SyncTimestamp is the target itself
     * and not this wrapper, so chained setters continue on the target.
     */
    @Override
    public SyncTimestamp setPlayable(boolean playable) {
        if (target != null) {
            return target.setPlayable(playable);
        }
        return super.setPlayable(playable);
    }

    @Override
    public SyncTimestamp setKeyFrame(boolean keyFrame) {
        if (target != null) {
            return target.setKeyFrame(keyFrame);
        }
        return super.setKeyFrame(keyFrame);
    }

    @Override
    public SyncTimestamp setDiscardable(boolean discardable) {
        if (target != null) {
            return target.setDiscardable(discardable);
        }
        return super.setDiscardable(discardable);
    }

    @Override
    public SyncTimestamp setTimeBase(TimeBase timeBase) {
        if (target != null) {
            return target.setTimeBase(timeBase);
        }
        return super.setTimeBase(timeBase);
    }

    @Override
    public SyncTimestamp setEndOfStream(boolean endOfStream) {
        if (target != null) {
            return target.setEndOfStream(endOfStream);
        }
        return super.setEndOfStream(endOfStream);
    }

    /**
     * Copies only the target reference, not this wrapper's own play time or flags.
     */
    @Override
    public WrappedTimestamp clone() {
        WrappedTimestamp r = new WrappedTimestamp();
        r.setTarget(target);
        return r;
    }

    public SyncTimestamp getTarget() {
        return target;
    }

    public void setTarget(SyncTimestamp target) {
        this.target = target;
    }

    @Override
    public String toString() {
        if (target != null) return target.toString();
        return super.toString();
    }
}
