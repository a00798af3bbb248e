package elements;

/**
 * A media source that carries sound.
 */
public interface AudioElement {
}
