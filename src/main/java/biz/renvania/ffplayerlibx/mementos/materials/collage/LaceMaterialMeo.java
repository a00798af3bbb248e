/*
 * Holds a lace material's SVG path and its width and height as floats, and returns a new default
 * LaceMaterial from instanceMaterialObject.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 花边素材的备忘录
 */
public class LaceMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String laceSVGPath;

    /**
     * Width and height start at 0 when unset, and no check keeps them positive or ties them to the
     * file at the path.
     */
    private float svgWidth;

    private float svgHeight;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        // No stored field reaches the new object in this method.
        return new LaceMaterial();
    }

    public String getLaceSVGPath() {
        return laceSVGPath;
    }

    public void setLaceSVGPath(String laceSVGPath) {
        this.laceSVGPath = laceSVGPath;
    }

    public float getSvgWidth() {
        return svgWidth;
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }

    public float getSvgHeight() {
        return svgHeight;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }
}
