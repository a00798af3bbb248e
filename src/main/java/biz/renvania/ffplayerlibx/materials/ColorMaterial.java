/*
 * Holds a fixed colour parsed from a colour string, kept as the packed int, 0-255 channels and
 * channel/255 floats. The material is marked infinite. A clone is rebuilt from the stored string.
 * A memento stores every field, and a restore writes them back directly without parsing again.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Color;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.ColorMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 固定的颜色素材
 */

public class ColorMaterial extends BaseMaterial2 {

    private String colorStr;

    private int red;

    private int green;

    private int blue;

    private int color;

    private float fRed;

    private float fGreen;

    private float fBlur;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse. For
     * "#FF8000": red 255, green 128, blue 0, giving floats 1.0, about 0.502 and 0.0. Alpha stays
     * in the packed int but gets no channel field.
     */
    public ColorMaterial(String color) {
        colorStr = color;
        this.color = Color.parseColor(color);
        this.red = Color.red(this.color);
        this.green = Color.green(this.color);
        this.blue = Color.blue(this.color);

        this.fRed = red / 255f;
        this.fGreen = green / 255f;
        this.fBlur = blue / 255f;

        setInfinite(true);
    }

    /**
     * Same parsing as the constructor, but leaves the infinite flag as it is.
     */
    public void updateColor(String color) {
        colorStr = color;
        this.color = Color.parseColor(color);
        this.red = Color.red(this.color);
        this.green = Color.green(this.color);
        this.blue = Color.blue(this.color);

        this.fRed = red / 255f;
        this.fGreen = green / 255f;
        this.fBlur = blue / 255f;
    }

    @Override
    protected void onIniMaterial() {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {

    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTime) {

    }

    /**
     * The clone is built from colorStr, so it reflects the string, not any channel set separately
     * through the setters.
     */
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new ColorMaterial(colorStr);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ColorMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ColorMaterialMeo)) {
            return;
        }

        ColorMaterialMeo cMeo = (ColorMaterialMeo) materialPartMeo;
        cMeo.setRed(red);
        cMeo.setGreen(green);
        cMeo.setBlue(blue);
        cMeo.setColor(color);
        cMeo.setColorStr(colorStr);
        cMeo.setfBlur(fBlur);
        cMeo.setfGreen(fGreen);
        cMeo.setfRed(fRed);
    }

    /**
     * Each field is set on its own from the memento, so the channels, floats and string agree only
     * when the memento's values did.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ColorMaterialMeo)) {
            return;
        }

        ColorMaterialMeo cMeo = (ColorMaterialMeo) materialPartMeo;
        setBlue(cMeo.getBlue());
        setRed(cMeo.getRed());
        setGreen(cMeo.getGreen());
        setColor(cMeo.getColor());
        setColorStr(cMeo.getColorStr());
        setFBlur(cMeo.getfBlur());
        setFGreen(cMeo.getfGreen());
        setFRed(cMeo.getfRed());
    }

    @Override
    protected void onRelease() {

    }

    /**
     * These setters change one field only. No other representation is recomputed, unlike
     * updateColor.
     */
    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public float getFRed() {
        return fRed;
    }

    public void setFRed(float fRed) {
        this.fRed = fRed;
    }

    public float getFGreen() {
        return fGreen;
    }

    public void setFGreen(float fGreen) {
        this.fGreen = fGreen;
    }

    public float getFBlur() {
        return fBlur;
    }

    public void setFBlur(float fBlur) {
        this.fBlur = fBlur;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
