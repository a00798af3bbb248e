package mobi.alriro.lib.instatextview.text;

/**
 * The text layout options shared by the text styles: line alignment and the side the shadow
 * falls on.
 */
public class TextDrawer {

    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    /**
     * NONE first, then the directions clockwise from the top; the shadow pickers rely on this
     * order (a seek position p selects values()[p + 1]).
     */
    public enum SHADOWALIGN {
        NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP
    }
}
