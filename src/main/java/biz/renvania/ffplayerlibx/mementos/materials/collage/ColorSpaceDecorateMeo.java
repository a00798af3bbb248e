/*
 * Stores a colour decoration's border settings (a colour int, an optional texture name, a width, a
 * draw style code and a shadow flag). It creates a new ColorSpace through
 * instanceSpaceDrawDecorate without filling it from these fields.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.ColorSpace;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;

/**
 * 颜色装饰的备忘录
 */
public class ColorSpaceDecorateMeo extends SpaceDrawDecorateMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a single int; the packing of its channels is not defined here.
     */
    private int borderColor;

    private String borderTexture;

    private float borderWidth;

    /**
     * An int code whose meaning is fixed outside this class; nothing here limits its range.
     */
    private int borderDrawStyle;

    private boolean enableShadow;

    @Override
    public SpaceDrawDecorate instanceSpaceDrawDecorate() {
        return new ColorSpace();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderTexture() {
        return borderTexture;
    }

    public void setBorderTexture(String borderTexture) {
        this.borderTexture = borderTexture;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderDrawStyle() {
        return borderDrawStyle;
    }

    public void setBorderDrawStyle(int borderDrawStyle) {
        this.borderDrawStyle = borderDrawStyle;
    }

    public boolean isEnableShadow() {
        return enableShadow;
    }

    public void setEnableShadow(boolean enableShadow) {
        this.enableShadow = enableShadow;
    }
}
