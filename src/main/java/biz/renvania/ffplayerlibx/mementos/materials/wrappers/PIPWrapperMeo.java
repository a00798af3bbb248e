/*
 * Saved state of a picture-in-picture wrapper with a blend mode and an alpha;
 * instanceMaterialObject returns a new PIPWrapper without passing these values.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

/**
 * 画中画素材
 */
public class PIPWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    //混合模式
    private GLBlendMode blendMode = GLBlendMode.NORMAL;

    /**
     * Defaults to 1.0f while the blend mode defaults to NORMAL, unlike the SCREEN default in
     * BlandWrapperMeo; neither value is range checked.
     */
    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new PIPWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

}
