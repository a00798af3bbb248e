/*
 * Saves a segment material's effecter name and base line color on top of the inherited filter
 * fields, and creates a new SegmenterMaterial when rebuilding.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 抠图素材的备忘录
 */
public class SegmentMaterialMeo extends FilterMaterialMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private String effecterName;

    private int baseLineColor;

    /**
     * Neither extra field is passed to the constructor here.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new SegmenterMaterial();
    }

    public String getEffecterName() {
        return effecterName;
    }

    public void setEffecterName(String effecterName) {
        this.effecterName = effecterName;
    }

    public int getBaseLineColor() {
        return baseLineColor;
    }

    public void setBaseLineColor(int baseLineColor) {
        this.baseLineColor = baseLineColor;
    }
}
