package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.p;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter laid over the video between a start and an end time (ms).
 */
public class FilterPart implements p, Cloneable {

    private GPUFilterType filterType;
    private long startTime;
    private long endTime;

    public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
        this.filterType = filterType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public GPUFilterType getFilterType() {
        return filterType;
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

    @Override
    public FilterPart clone() {
        try {
            return (FilterPart) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
