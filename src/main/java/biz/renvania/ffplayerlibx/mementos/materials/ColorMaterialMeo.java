/*
 * Saves a color material's color in several forms: a string, integer channels, a packed int and
 * three float fields. Only the string reaches the constructor in instanceMaterialObject; the other
 * values are simply held, and nothing here derives one form from another.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 颜色素材的备忘录
 */
public class ColorMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * May be null if never set; it is passed to ColorMaterial unchanged.
     */
    private String colorStr;

    /**
     * The int channels are plain ints with no range check, and they are not derived from colorStr
     * or color here.
     */
    private int red;

    private int green;

    private int blue;

    private int color;

    /**
     * The float fields are independent of the int channels; each is 0 until set.
     */
    private float fRed;

    private float fGreen;

    private float fBlur;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new ColorMaterial(colorStr);
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getfRed() {
        return fRed;
    }

    public void setfRed(float fRed) {
        this.fRed = fRed;
    }

    public float getfGreen() {
        return fGreen;
    }

    public void setfGreen(float fGreen) {
        this.fGreen = fGreen;
    }

    public float getfBlur() {
        return fBlur;
    }

    public void setfBlur(float fBlur) {
        this.fBlur = fBlur;
    }
}
