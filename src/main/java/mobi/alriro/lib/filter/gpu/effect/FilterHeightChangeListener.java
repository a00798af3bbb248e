package mobi.alriro.lib.filter.gpu.effect;

/**
 * A filter that needs the height of the output it draws into.
 */
public interface FilterHeightChangeListener {
    void setHeight(int height);
}
