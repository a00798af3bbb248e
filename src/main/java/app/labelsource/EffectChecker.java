/*
 * Single check telling whether a given material is treated as an effect.
 */
package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 特效材料判断接口
 */
public interface EffectChecker {
    boolean isEffectMaterial(BaseMaterial2 mo);
}
