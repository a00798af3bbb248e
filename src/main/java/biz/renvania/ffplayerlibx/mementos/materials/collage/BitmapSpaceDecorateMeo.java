/*
 * Records how a bitmap decoration is drawn in a space: a texture name, a maximum draw size, and
 * separate X and Y scale and translation values. instanceSpaceDrawDecorate returns a new
 * BitmapSpace and does not copy these values into it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.BitmapSpace;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;

/**
 * 图片装饰的备忘录
 */
public class BitmapSpaceDecorateMeo extends SpaceDrawDecorateMeo {

    private static final long serialVersionUID = 1L;

    private String textureName;

    private float maxBitmapDrawSize;

    /**
     * The scale fields start at 0, not 1, so a memento whose scales were never set reads back a
     * zero scale on both axes.
     */
    private float drawScaleX;

    private float drawScaleY;

    /**
     * The translation pair is stored apart from the scale pair, and each axis is held separately,
     * so X and Y may differ.
     */
    private float drawTranslateX;

    private float drawTranslateY;

    @Override
    public SpaceDrawDecorate instanceSpaceDrawDecorate() {
        return new BitmapSpace();
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public float getMaxBitmapDrawSize() {
        return maxBitmapDrawSize;
    }

    public void setMaxBitmapDrawSize(float maxBitmapDrawSize) {
        this.maxBitmapDrawSize = maxBitmapDrawSize;
    }

    public float getDrawScaleX() {
        return drawScaleX;
    }

    public void setDrawScaleX(float drawScaleX) {
        this.drawScaleX = drawScaleX;
    }

    public float getDrawScaleY() {
        return drawScaleY;
    }

    public void setDrawScaleY(float drawScaleY) {
        this.drawScaleY = drawScaleY;
    }

    public float getDrawTranslateX() {
        return drawTranslateX;
    }

    public void setDrawTranslateX(float drawTranslateX) {
        this.drawTranslateX = drawTranslateX;
    }

    public float getDrawTranslateY() {
        return drawTranslateY;
    }

    public void setDrawTranslateY(float drawTranslateY) {
        this.drawTranslateY = drawTranslateY;
    }
}
