package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved transition kinds of the older editor. Each name is also a GPU filter type.
 */
public enum VideoTransitionType {
    NOFILTER, FADE, GRADIENT_BLACK, GRADIENT_WHITE, WIPE_DOWN, WIPE_LEFT, WIPE_RIGHT, WIPE_UP,
    SLIDE_DOWN, SLIDE_LEFT, SLIDE_RIGHT, SLIDE_UP, CROSS_ZOOM, ROTATE_SCALE, MOSAIC,
    POLKA_DOTS_CURTAIN, DIRECTION_ALWARP, COLOUR_DISTANCE
}
