/*
 * Reports and clears fade-in and fade-out state for one material, and handles two kinds of
 * material differently. A blend wrapper holds its animations as child animate materials, while an
 * adjust material keeps them as one integer fade code. Each method checks the wrapped material's
 * type in the same order. For any other type a query returns false and clearing does nothing.
 */
package app.editor.material;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;

import app.effect2.AdjustMaterial;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.util.FilterTypeUtils;

public class AnimationSupport {

    private final BaseMaterial2 material;

    public AnimationSupport(BaseMaterial2 material) {
        this.material = material;
    }

    /**
     * Blend wrappers always allow fading. An adjust material allows it only if its filter type
     * passes the utility check, and every other material never does.
     */
    public boolean isFadeSupported() {
        if (material instanceof BlendWrapper) {
            return true;
        } else if (material instanceof AdjustMaterial) {
            return FilterTypeUtils.isAllowedFade(((AdjustMaterial) material).getFilterType());
        }
        return false;
    }

    /**
     * For a blend wrapper this is true when any child animation runs in the same direction as
     * targetType, and only IN and OUT can match. For an adjust material the fade code reads 1 as
     * in, 2 as out and 3 as both: fade 3 matches IN and OUT, fade 2 matches only OUT, and 0
     * matches neither.
     */
    public boolean matchesAnimationType(AnimateMaterial.AnimationType targetType) {
        if (material instanceof BlendWrapper) {
            for (int i = 0; i < material.getMaterialSize(); i++) {
                BaseMaterial2 child = material.getMaterial(i);
                if (child instanceof AnimateMaterial) {
                    AnimateMaterial.AnimationType type = ((AnimateMaterial) child).getAnimationType();
                    if (type == AnimateMaterial.AnimationType.IN
                            && targetType == AnimateMaterial.AnimationType.IN) {
                        return true;
                    }
                    if (type == AnimateMaterial.AnimationType.OUT
                            && targetType == AnimateMaterial.AnimationType.OUT) {
                        return true;
                    }
                }
            }
        } else if (material instanceof AdjustMaterial) {
            int fade = ((AdjustMaterial) material).getFade();
            if (targetType == AnimateMaterial.AnimationType.IN) {
                return fade == 1 || fade == 3;
            } else if (targetType == AnimateMaterial.AnimationType.OUT) {
                return fade == 2 || fade == 3;
            }
        }
        return false;
    }

    public void clearAnimations() {
        if (material instanceof BlendWrapper) {
            // The animation children are gathered first and deleted afterwards. Deleting inside
            // the index loop would shift the later children down and skip the one after each
            // removal.
            List<BaseMaterial2> removals = new ArrayList<>();
            for (int i = 0; i < material.getMaterialSize(); i++) {
                BaseMaterial2 child = material.getMaterial(i);
                if (child instanceof AnimateMaterial) {
                    removals.add(child);
                }
            }
            for (BaseMaterial2 animation : removals) {
                material.delMaterial(animation);
            }
        } else if (material instanceof AdjustMaterial) {
            ((AdjustMaterial) material).setFade(0);
        }
    }
}
