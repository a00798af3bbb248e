/*
 * Adjust-filter memento that also keeps a name. Restoring it creates a MyAdjustFilterMaterial
 * instead of the parent's material type.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.AdjustFilterMaterialMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyAdjustFilterMaterial;

public class MyAdjustFilterMaterialMeo extends AdjustFilterMaterialMeo {
    /**
     * Plain stored value; instanceMaterialObject does not pass it to the new material.
     */
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new MyAdjustFilterMaterial();
    }

    public void setName(String name) {
        this.name = name;
    }
}
