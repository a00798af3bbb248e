/*
 * Animated offset, scale and rotation for a node, starting neutral and set back to neutral by
 * reset. scalePoint and translatePoint change the passed array in place and return that same
 * array, and addRotation returns the sum without storing it.
 */
package biz.renvania.ffplayerlibx.animate;

public class Transform2D implements Animatable {

    private float translateX;
    private float translateY;
    private float scale = 1f;
    private float rotation;

    /**
     * 角度叠加
     */
    public float addRotation(float rotation) {
        return rotation + this.rotation;
    }

    /**
     * Scaling is about the origin: scale 2 turns (3, 4) into (6, 8).
     */
    public float[] scalePoint(float[] point) {

        point[0] = point[0] * scale;
        point[1] = point[1] * scale;

        return point;
    }

    public float[] translatePoint(float[] point) {
        point[0] += translateX;
        point[1] += translateY;

        return point;
    }

    public void reset() {
        translateX = 0;
        translateY = 0;
        scale = 1f;
        rotation = 0;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }
}
