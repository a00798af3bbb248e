package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved filter part of the older editor: its filter and its place on the time line (ms).
 */
public class FilterPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;
    private long startTime;
    private long endTime;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
