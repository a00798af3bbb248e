package mobi.alriro.ffplayerlib.core;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The transition at the head of a clip: its filter and how long it lasts (ms).
 */
public class b0 {

    private GPUFilterType type;
    private long duration;

    public b0(GPUFilterType type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public GPUFilterType getType() {
        return type;
    }

    /** Duration in ms. */
    public long c() {
        return duration;
    }
}
