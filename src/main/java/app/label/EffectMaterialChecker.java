/*
 * Treats a material as an effect only when it is an AdjustMaterial; a null material gives false
 * because instanceof is false for null.
 */
package app.label;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import app.effect2.AdjustMaterial;
import app.labelsource.EffectChecker;

/**
 * 是否是调色特效
 */
public class EffectMaterialChecker implements EffectChecker {

    /**
     * 是否是特效
     *
     * @param material 素材
     * @return true:是 false:不是
     */
    @Override
    public boolean isEffectMaterial(BaseMaterial2 material) {
        return material instanceof AdjustMaterial;
    }
}
