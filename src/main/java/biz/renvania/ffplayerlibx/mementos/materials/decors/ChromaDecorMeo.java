/*
 * Stores a colour-key decor's target colour as an int, a location point array, a smoothing value
 * and a threshold sensitivity, and returns a new ChromaKeyDecor from instanceMaterialObject.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.decor.ChromaKeyDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 抠色修饰的备忘录
 */
public class ChromaDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    private int color;

    /**
     * Held by reference and null until set; its length is not checked.
     */
    private float[] colorLocationPoint;

    /**
     * Both floats start at zero, and no range is enforced here.
     */
    private float smoothing;

    private float thresholdSensitivity;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        // None of the stored values are passed to the new decor here.
        return new ChromaKeyDecor();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float[] getColorLocationPoint() {
        return colorLocationPoint;
    }

    public void setColorLocationPoint(float[] colorLocationPoint) {
        this.colorLocationPoint = colorLocationPoint;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    public float getThresholdSensitivity() {
        return thresholdSensitivity;
    }

    public void setThresholdSensitivity(float thresholdSensitivity) {
        this.thresholdSensitivity = thresholdSensitivity;
    }
}
