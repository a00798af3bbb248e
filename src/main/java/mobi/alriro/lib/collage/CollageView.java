package mobi.alriro.lib.collage;

/**
 * Names shared by the collage editors.
 */
public class CollageView {

    /**
     * The way a nudge button moves the picture inside its cell.
     */
    public enum Direction {
        TOP, LEFT, RIGHT, BOTTOM
    }
}
