/*
 * Abstract base for effects that push one animator value onto a material node; each subclass
 * decides which node property a given AnimateType changes.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 动效
 */
public abstract class AnimateEffect {

    protected AnimateMaterial material;

    public AnimateEffect(AnimateMaterial material) {
        this.material = material;
    }

    public abstract void apply(BaseMaterial2 nodeFace, CurveAnimator animator, float value, CurveAnimator.AnimateType type);

}
