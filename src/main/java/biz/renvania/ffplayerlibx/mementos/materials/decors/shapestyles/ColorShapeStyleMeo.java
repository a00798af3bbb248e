/*
 * Saved state of a color shape style: border width, color and round, shadow width and color, and
 * two shadow switches, held as plain fields with getters and setters. instanceShapeStyle returns a
 * new ColorShapeStyle, and none of these values are passed to it by that method.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import shapestyle.ColorShapeStyle;
import shapestyle.ShapeStyle;

/**
 *   颜色
 */
public class ColorShapeStyleMeo extends BaseShapeStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * 边框宽度
     */
    private int borderWidth;

    /**
     * 边框颜色
     */
    private int borderColor;

    // 阴影宽度
    private int shadowWidth;

    //阴影颜色
    private int shadowColor;

    // 是否显示阴影
    private boolean enableShadow;

    // 是否显示内阴影
    private boolean showInnerShadow;

    /**
     * No setter here checks a range, so widths, colors and round are stored as given; all int
     * fields default to 0 and both shadow flags default to false.
     */
    private int borderRound;

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    @Override
    public ShapeStyle instanceShapeStyle() {
        // Builds a fresh ColorShapeStyle on each call, so two calls never share one style object.
        return new ColorShapeStyle();
    }

    public boolean isEnableShadow() {
        return enableShadow;
    }

    public boolean isShowInnerShadow() {
        return showInnerShadow;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRound(int borderRound) {
        this.borderRound = borderRound;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setEnableShadow(boolean enableShadow) {
        this.enableShadow = enableShadow;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShowInnerShadow(boolean showInnerShadow) {
        this.showInnerShadow = showInnerShadow;
    }
}
