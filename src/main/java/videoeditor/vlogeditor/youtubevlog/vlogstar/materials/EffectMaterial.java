/*
 * A filter material whose clones and mementos are of this type and its own memento class, so
 * copies and restores keep the subclass.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.EffectMaterialMeo;

public class EffectMaterial extends FilterMaterial {
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new EffectMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new EffectMaterialMeo();
    }

    public EffectMaterial() {
    }

    public EffectMaterial(GPUFilterType gpuFilterType) {
        super(gpuFilterType);
    }

}
