package geometry;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.animate.Transform2D;

/**
 * 素材的二维变换：平移、缩放、旋转分别保存在三个矩阵中，动画的偏移另存于animateTransform
 */
public class Transform implements Cloneable {

    private final Matrix transMat = new Matrix();

    private final Matrix scaleMat = new Matrix();

    private final Matrix rotateMat = new Matrix();

    private float translateX;

    private float translateY;

    private float scaleX = 1f;

    private float scaleY = 1f;

    private float rotation;

    /**
     * 固定的变换不会随父素材的形状改变而调整
     */
    private boolean fixed;

    private final Transform2D animateTransform = new Transform2D();

    public Transform() {
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        rotateMat.setRotate(rotation);
    }

    public void postRotate(float degrees) {
        setRotation(rotation + degrees);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScale() {
        return scaleX;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        scaleMat.setScale(scaleX, scaleY);
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void postScale(float scaleX, float scaleY) {
        setScale(this.scaleX * scaleX, this.scaleY * scaleY);
    }

    public void postScale(float scale) {
        postScale(scale, scale);
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float[] getTranslate() {
        return new float[]{translateX, translateY};
    }

    public void setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        transMat.setTranslate(x, y);
    }

    public void postTranslate(float dx, float dy) {
        setTranslate(translateX + dx, translateY + dy);
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public Transform2D getAnimateTransform() {
        return animateTransform;
    }

    public Matrix getTransMat() {
        return transMat;
    }

    public Matrix getScaleMat() {
        return scaleMat;
    }

    public Matrix getRotateMat() {
        return rotateMat;
    }

    public void readTransMatValues(float[] values) {
        transMat.getValues(values);
    }

    public void readScaleMatValues(float[] values) {
        scaleMat.getValues(values);
    }

    public void readRotateMatValues(float[] values) {
        rotateMat.getValues(values);
    }

    public float[] getTransMatValues() {
        float[] values = new float[9];
        readTransMatValues(values);
        return values;
    }

    public float[] getScaleMatValues() {
        float[] values = new float[9];
        readScaleMatValues(values);
        return values;
    }

    public float[] getRotateMatValues() {
        float[] values = new float[9];
        readRotateMatValues(values);
        return values;
    }

    /**
     * 从保存的矩阵数值恢复平移、缩放、旋转；为空的数组保持原值
     */
    public void setMatValues(float[] transValues, float[] scaleValues, float[] rotateValues) {
        if (transValues != null && transValues.length >= 9) {
            setTranslate(transValues[Matrix.MTRANS_X], transValues[Matrix.MTRANS_Y]);
        }
        if (scaleValues != null && scaleValues.length >= 9) {
            setScale(scaleValues[Matrix.MSCALE_X], scaleValues[Matrix.MSCALE_Y]);
        }
        if (rotateValues != null && rotateValues.length >= 9) {
            float degrees = (float) Math.toDegrees(Math.atan2(rotateValues[Matrix.MSKEW_Y], rotateValues[Matrix.MSCALE_X]));
            setRotation(degrees);
        }
    }

    /**
     * 依次应用缩放、旋转、平移后的矩阵
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.set(scaleMat);
        matrix.postConcat(rotateMat);
        matrix.postConcat(transMat);
        return matrix;
    }

    public void set(Transform transform) {
        setTranslate(transform.translateX, transform.translateY);
        setScale(transform.scaleX, transform.scaleY);
        setRotation(transform.rotation);
        fixed = transform.fixed;
    }

    public void reset() {
        setTranslate(0, 0);
        setScale(1f, 1f);
        setRotation(0);
    }

    @NonNull
    @Override
    public Transform clone() {
        Transform transform = new Transform();
        transform.set(this);
        return transform;
    }
}
