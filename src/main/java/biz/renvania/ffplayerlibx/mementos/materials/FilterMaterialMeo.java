/*
 * Saves a filter material's GPU filter type and mix amount, and creates a new FilterMaterial when
 * rebuilding. The adjust and segment mementos extend this class.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 滤镜素材的备忘录
 */
public class FilterMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private GPUFilterType filterType;

    /**
     * Starts at 1 when no mix has been set.
     */
    private float filterMix = 1f;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new FilterMaterial();
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }
}
