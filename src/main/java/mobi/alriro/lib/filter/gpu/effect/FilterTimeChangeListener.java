package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter animated by the play time relative to its start.
 */
public interface FilterTimeChangeListener {
    void setTime(float time);
}
