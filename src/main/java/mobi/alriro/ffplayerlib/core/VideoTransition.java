package mobi.alriro.ffplayerlib.core;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The transition at the head of a clip: its filter and how long it lasts (ms).
 */
public class VideoTransition {

    private GPUFilterType type;
    private long duration;

    public VideoTransition(GPUFilterType type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public GPUFilterType getType() {
        return type;
    }

    /** Duration in ms. */
    public long getDuration() {
        return duration;
    }
}
