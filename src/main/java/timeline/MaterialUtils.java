/*
 * Static helpers that inspect the material tree: finding a material's keyframe layer, and checking
 * for audio children of the project root or for children of that layer.
 */
package timeline;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材工具类，提供关键帧层查找及子素材检测的静态方法
 */
public abstract class MaterialUtils {

    /**
     * Returns the first KeyframeLayerMaterial in getMaterial order, or null if there is none or
     * the input is null.
     */
    public static KeyframeLayerMaterial findKeyframeLayer(BaseMaterial2 materialPart) {
        if (materialPart == null) {
            return null;
        }
        for (int index = 0; index < materialPart.getMaterialSize(); index++) {
            BaseMaterial2 part = materialPart.getMaterial(index);
            if (part instanceof KeyframeLayerMaterial) {
                return (KeyframeLayerMaterial) part;
            }
        }
        return null;
    }

    /**
     * Looks only at direct children of the root material, not deeper ones.
     */
    public static boolean hasAudioChild(ProjectX timeline) {
        BaseMaterial rootMaterial = timeline.getRootMaterial();
        for (int index = 0; index < rootMaterial.getChildSize(); index++) {
            if (rootMaterial.getChild(index) instanceof AudioMaterial) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a keyframe layer exists and has at least one child; a null material gives
     * false.
     */
    public static boolean hasChildren(BaseMaterial2 materialPart) {
        BaseMaterial keyframeLayer = findKeyframeLayer(materialPart);
        return keyframeLayer != null && keyframeLayer.getChildSize() > 0;
    }
}
