/*
 * Wraps one int color value in a WBRes so palette lists can hold colors as resources.
 */
package app.textstyle;

import mobi.alriro.lib.resource.WBRes;

public class ColorRes extends WBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
