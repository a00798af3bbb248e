/*
 * Filter memento whose instanceMaterialObject creates an EffectMaterial, so restoring the memento
 * yields that material type rather than the parent's.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.EffectMaterial;

public class EffectMaterialMeo extends FilterMaterialMeo {
    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new EffectMaterial();
    }
}
