package mobi.alriro.ffplayerlib.core;

/**
 * A part that can make a copy of itself.
 */
public interface CloneablePart {

    CloneablePart clonePart();
}
