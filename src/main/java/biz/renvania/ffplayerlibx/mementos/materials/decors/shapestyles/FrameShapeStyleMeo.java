/*
 * Saved state of a frame shape style, holding the media path of the frame and of its mask;
 * instanceShapeStyle gives back a new FrameShapeStyle without passing either path to it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import shapestyle.FrameShapeStyle;
import shapestyle.ShapeStyle;

/**
 * 框样式
 */
public class FrameShapeStyleMeo extends BaseShapeStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * 框的位置
     */
    private MediaPath frameMediaPath;

    /**
     * 蒙版的位置
     */
    private MediaPath maskMediaPath;

    public MediaPath getFrameMediaPath() {
        return frameMediaPath;
    }

    public MediaPath getMaskMediaPath() {
        return maskMediaPath;
    }

    @Override
    public ShapeStyle instanceShapeStyle() {
        // Each call builds a new object; both paths stay null until their setters are called.
        return new FrameShapeStyle();
    }

    public void setFrameMediaPath(MediaPath frameMediaPath) {
        this.frameMediaPath = frameMediaPath;
    }

    public void setMaskMediaPath(MediaPath maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
    }

}
