/*
 * Memento for a cover material; it reuses all of TextureMaterialMeo's fields and only changes the
 * created object to a new CoverMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 封面素材的备忘录
 */
public class CoverMaterialMeo extends TextureMaterialMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new CoverMaterial();
    }
}
