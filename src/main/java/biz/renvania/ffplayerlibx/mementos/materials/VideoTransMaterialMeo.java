/*
 * Stores a transition's GPU filter type and its minimum and maximum duration, and builds a
 * VideoTransitionMaterial from the stored filter type.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场素材的备忘录
 */
public class VideoTransMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;

    /**
     * No check ties this to maxDuration, and both start at zero.
     */
    private long minDuration;

    private long maxDuration;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        // Passes the current filterType, which is null until setFilterType runs, so set it first
        // to pass a real type. The duration fields are not passed here.
        return new VideoTransitionMaterial(filterType);
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
}
