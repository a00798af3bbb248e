/*
 * Shared base for space-style mementos. It keeps the fields each style carries: a material id, a
 * blur radius, a layout location as text, a freedom-location flag and a round scale. Each subclass
 * decides which SpaceStyle object instanceSpaceStyle creates, and SpaceMaterialMeo holds one of
 * these as its style.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 间距样式的备忘录
 */
public abstract class BaseSpaceStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String materialId;

    private float blurRadius;

    /**
     * The location is kept as text; this class neither parses nor validates it.
     */
    private String layoutLocation;

    /**
     * False unless set.
     */
    private boolean freedomLocation;

    private float roundScale;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public String getLayoutLocation() {
        return layoutLocation;
    }

    public void setLayoutLocation(String layoutLocation) {
        this.layoutLocation = layoutLocation;
    }

    public boolean isFreedomLocation() {
        return freedomLocation;
    }

    public void setFreedomLocation(boolean freedomLocation) {
        this.freedomLocation = freedomLocation;
    }

    public float getRoundScale() {
        return roundScale;
    }

    public void setRoundScale(float roundScale) {
        this.roundScale = roundScale;
    }

    /**
     * 创建对应的间距样式
     */
    public abstract SpaceStyle instanceSpaceStyle();

}
