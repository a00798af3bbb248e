/*
 * Reports another timestamp's play time passed through a conversion function, while flags and time
 * base come from the wrapped target; setting its own play time has no effect.
 */
package biz.renvania.ffplayerlibx;

public class ScaledTimestamp extends WrappedTimestamp {

    public interface TimeConverter {
        long convert(long time);
    }

    private TimeConverter converter;

    public ScaledTimestamp(TimeConverter converter) {
        this.converter = converter;
    }

    @Override
    public long getPlayTime() {
        SyncTimestamp t = getTarget();
        if (t == null) return super.getPlayTime();

        // A target play time of -1 is returned as is and never passed to the converter.
        if (t.getPlayTime() == -1) return -1;

        if (converter == null) return super.getPlayTime();

        // For example, a converter that doubles values turns a target time of 500 into 1000.
        return converter.convert(t.getPlayTime());
    }

    @Override
    public SyncTimestamp setPlayTime(long playTime) {
        return this;
    }

    @Override
    public ScaledTimestamp clone() {
        ScaledTimestamp r = new ScaledTimestamp(converter);
        r.setTarget(getTarget());
        return r;
    }
}
