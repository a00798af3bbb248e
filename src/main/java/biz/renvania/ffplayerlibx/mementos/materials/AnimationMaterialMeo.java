/*
 * Saves an animation material's animation path and type alongside the common material fields.
 * Rebuilding starts from a new AnimateMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial.AnimationType;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 动画素材的备忘录
 */
public class AnimationMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private String animatePath;

    private AnimationType animationType;

    /**
     * Neither the path nor the type is passed to the constructor here.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new AnimateMaterial();
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public void setAnimatePath(String animatePath) {
        this.animatePath = animatePath;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }
}
