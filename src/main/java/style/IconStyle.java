/*
 * A plain holder for icon settings. Every field has a getter and a setter, with no checks, and
 * fields keep Java's zero or null until they are set.
 */
package style;

import android.graphics.drawable.Drawable;

/**
 * How an icon of a list panel is drawn: the drawable, the size of its square and the padding
 * inside that square.
 */
public class IconStyle {

    /**
     * Stays null until setIcon is called.
     */
    private Drawable icon;
    /**
     * The size and the paddings are plain ints. No unit or range is enforced here, so callers must
     * agree on one.
     */
    private int iconSize;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
