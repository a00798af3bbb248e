package elements;

/**
 * A media part whose sound is left out.
 */
public interface MuteElement {
}
