/*
 * Memento for a keyframe layer material; it adds no fields and creates a new KeyframeLayerMaterial
 * when rebuilding.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 关键帧图层素材的备忘录
 */
public class KeyframeLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new KeyframeLayerMaterial();
    }
}
