package mobi.alriro.ffplayerlib.mementos;

/**
 * The saved kind of a picture clip's animation. The order is stored, so it must not change.
 */
public enum VideoAnimBuilderType {
    NONE, LEFT, RIGHT, LEFT_TOP, RIGHT_BOTTOM, ZOOM_BIG, ZOOM_MIN
}
