/*
 * Extends the rectangle style, keeping its circular flag, and adds an oriRect string.
 * instanceSpaceStyle is overridden to return a ScrapSpaceStyle rather than a RectSpaceStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ScrapSpaceStyle;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

/**
 * 碎片间距样式的备忘录
 */
public class ScrapSpaceStyleMeo extends RectSpaceStyleMeo {

    private static final long serialVersionUID = 1L;

    private String oriRect;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new ScrapSpaceStyle();
    }

    public String getOriRect() {
        return oriRect;
    }

    public void setOriRect(String oriRect) {
        this.oriRect = oriRect;
    }
}
