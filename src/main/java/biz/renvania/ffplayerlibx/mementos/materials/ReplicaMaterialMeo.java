/*
 * Memento for a replica material; it adds no fields and creates a new ReplicaMaterial when
 * rebuilding.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 复制片段素材的备忘录
 */
public class ReplicaMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new ReplicaMaterial();
    }
}
