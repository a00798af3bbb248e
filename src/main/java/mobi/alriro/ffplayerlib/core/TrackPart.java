package mobi.alriro.ffplayerlib.core;

/**
 * A part shown on a track of the time line.
 */
public interface TrackPart extends TimePart {
}
