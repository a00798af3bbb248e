/*
 * Saved state of a text wrapper material with a blend mode defaulting to NORMAL and an alpha
 * defaulting to 1.0f.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

/**
 * 文字模板
 */
public class TextWrapperMeo extends MaterialWrapperMeo{

    private static final long serialVersionUID = 1L;
    /**
     * 混合模式
     */
    private GLBlendMode blendMode = GLBlendMode.NORMAL;

    private float alpha = 1.0f;

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        // Builds a new TextWrapper on each call; blendMode and alpha are not given to it by this
        // method.
        return new TextWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
