/*
 * Memento for the root material that ProjectXMeo holds; it adds no fields and creates a new
 * RootMaterial when rebuilding.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 根素材的备忘录
 */
public class RootMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new RootMaterial();
    }
}
