/*
 * Ties one GPU filter type to a time range and lets the part be copied.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.TimeRangePart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A filter laid over the video between a start and an end time (ms).
 */
public class FilterPart extends TimeRangePart implements Cloneable {

    private GPUFilterType filterType;

    public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(startTime, endTime);
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /**
     * Shallow copy through Object.clone: the time range fields and the filter type reference are
     * copied as they are.
     */
    @Override
    public FilterPart clone() {
        try {
            return (FilterPart) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so callers need no checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
