/*
 * Adds a circular flag to the base space style and returns a new RectSpaceStyle from
 * instanceSpaceStyle; ScrapSpaceStyleMeo extends it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.RectSpaceStyle;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

/**
 * 矩形间距样式的备忘录
 */
public class RectSpaceStyleMeo extends BaseSpaceStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * False unless set.
     */
    private boolean circular;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new RectSpaceStyle();
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }
}
