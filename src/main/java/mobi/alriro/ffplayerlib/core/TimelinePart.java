package mobi.alriro.ffplayerlib.core;

/**
 * A part of the time line that is drawn over the video while it plays.
 */
public interface TimelinePart extends TimedPart {
}
