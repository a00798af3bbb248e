package mobi.alriro.ffplayerlib.core;

/**
 * A part added to the project by one of the tool panels.
 */
public interface PartItem extends TimePart {
}
