package mobi.alriro.ffplayerlib.core;

/**
 * A part that can be dragged along the time line.
 */
public interface MovablePart extends TimePart {
}
