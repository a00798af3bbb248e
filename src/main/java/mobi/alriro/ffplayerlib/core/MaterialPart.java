package mobi.alriro.ffplayerlib.core;

/**
 * A node of the project's material tree, in every role the editor's views give it.
 */
public interface MaterialPart extends TimePart, Material, MediaPart, MovablePart, PartItem, TrackPart, CloneablePart {
}
