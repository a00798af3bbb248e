package mobi.alriro.ffplayerlib.core;

/**
 * A material of the project as the time line and the clip views handle it.
 */
public interface Material extends TimePart {
}
