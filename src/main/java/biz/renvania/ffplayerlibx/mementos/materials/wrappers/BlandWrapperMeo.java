/*
 * Saved state of a blend wrapper: a blend mode, an alpha and an int flag, with
 * instanceMaterialObject returning a new BlendWrapper that gets none of these values from this
 * method.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;

/**
 * 为素材添加叠加效果
 */
public class BlandWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    /**
     * 混合模式
     */
    private GLBlendMode blendMode = GLBlendMode.SCREEN;

    /**
     * Defaults to 1.0f, and the setter stores any float without clamping it.
     */
    private float alpha = 1.0f;

    /**
     * Starts at 0 and is only stored and returned here; nothing in this class reads it.
     */
    private int oldFlag = 0;

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public int getOldFlag() {
        return oldFlag;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new BlendWrapper();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    public void setOldFlag(int oldFlag) {
        this.oldFlag = oldFlag;
    }
}
