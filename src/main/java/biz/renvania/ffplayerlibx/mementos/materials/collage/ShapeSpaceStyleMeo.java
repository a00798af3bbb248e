/*
 * Adds a list of shape mask strings to the base space style and returns a new ShapeSpaceStyle from
 * instanceSpaceStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ShapeSpaceStyle;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import java.util.List;

/**
 * 形状间距样式的备忘录
 */
public class ShapeSpaceStyleMeo extends BaseSpaceStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference and null until set; the entries are plain strings that are not checked
     * here.
     */
    private List<String> shapesMaskList;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        return new ShapeSpaceStyle();
    }

    public List<String> getShapesMaskList() {
        return shapesMaskList;
    }

    public void setShapesMaskList(List<String> shapesMaskList) {
        this.shapesMaskList = shapesMaskList;
    }
}
