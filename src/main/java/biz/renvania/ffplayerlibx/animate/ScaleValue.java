/*
 * Multiplier defaulting to 1 that effects set; scaleBy applies it and reset restores 1.
 */
package biz.renvania.ffplayerlibx.animate;

public class ScaleValue implements Animatable {

    private float factor = 1f;// 缩小系数

    public float scaleBy(float value) {

        return value * factor;
    }

    public void reset() {

        factor = 1f;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }
}
