/*
 * Keeps the AnimateMaterial children of a root material and lets a visitor walk them.
 * collectAnimateMaterials must run first to fill the list; acceptVisitor then forwards the visitor
 * to each stored material in order.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import java.util.ArrayList;
import java.util.List;

public class AnimateMaterialGroup {

    private List materials = new ArrayList();


    public void acceptVisitor(MaterialVisitor materialVisitor) {
        // One try wraps the whole loop, so an exception from any material is printed and skips the
        // materials after it.
        try {
            if (null != materials) {
                for (AnimateMaterial animateMaterial : (List<AnimateMaterial>) materials) {
                    if (null != animateMaterial) {
                        animateMaterial.callAcceptAction(materialVisitor);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void collectAnimateMaterials(BaseMaterial2 rootMaterial) {

        List animateMaterials = new ArrayList();
        // Children are gathered only when the root is its own node face; otherwise the stored list
        // is replaced by an empty one.
        if (rootMaterial.getNodeFace() == rootMaterial) {
            for (int index = 0; index < rootMaterial.getMaterialSize(); index++) {
                BaseMaterial2 material = rootMaterial.getMaterial(index);
                if (material instanceof AnimateMaterial) {
                    animateMaterials.add((AnimateMaterial) material);

                }
            }
        }

        materials = animateMaterials;
    }
}
