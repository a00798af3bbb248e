/*
 * Extends the base space style with a drawing bitmap path, an invert-mask flag and a padding
 * value, and builds a new DrawingSpace from instanceSpaceStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.DrawingSpace;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

/**
 * 涂鸦间距样式的备忘录
 */
public class DrawingSpaceStyleMeo extends BaseSpaceStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Only a path string; this class does not open or check the file.
     */
    private String drawingBitmapPath;

    private boolean invertMaskEnabled;

    private float drawPadding;

    @Override
    public SpaceStyle instanceSpaceStyle() {
        // The stored fields are not passed to the new object here.
        return new DrawingSpace();
    }

    public String getDrawingBitmapPath() {
        return drawingBitmapPath;
    }

    public void setDrawingBitmapPath(String drawingBitmapPath) {
        this.drawingBitmapPath = drawingBitmapPath;
    }

    public boolean isInvertMaskEnabled() {
        return invertMaskEnabled;
    }

    public void setInvertMaskEnabled(boolean invertMaskEnabled) {
        this.invertMaskEnabled = invertMaskEnabled;
    }

    public float getDrawPadding() {
        return drawPadding;
    }

    public void setDrawPadding(float drawPadding) {
        this.drawPadding = drawPadding;
    }
}
