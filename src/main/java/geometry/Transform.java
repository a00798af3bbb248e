/*
 * Holds a 2D placement for an item: translation, scale and rotation are kept as plain numbers, and
 * each setter of them also rebuilds its own android Matrix. The relative methods (post, rotate,
 * scale, translate) add to or multiply the stored numbers and then go through those setters.
 * getMatrix combines the three matrices with the pivot and base location into one new Matrix.
 * setMatValues and its two aliases rebuild the numbers from saved 9-value matrix arrays.
 * animateTransform is kept apart: getMatrix does not read it, and set and clone do not copy it.
 */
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

    private float pivotX;

    private float pivotY;

    private float locationX;

    private float locationY;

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

    /**
     * Replaces rotateMat with a rotation about the origin; the pivot is applied later, in
     * getMatrix.
     */
    public Transform setRotation(float rotation) {
        this.rotation = rotation;
        rotateMat.setRotate(rotation);
        return this;
    }

    /**
     * Adds to the stored angle instead of multiplying matrices, so the angle is not wrapped and
     * can grow past 360.
     */
    public void postRotate(float degrees) {
        setRotation(rotation + degrees);
    }

    /**
     * 在当前角度上再旋转
     */
    public void rotate(float degrees) {
        postRotate(degrees);
    }

    public float getRotate() {
        return rotation;
    }

    public Transform setRotate(float rotation) {
        return setRotation(rotation);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * x、y方向的缩放
     */
    public float[] getScale() {
        return new float[]{scaleX, scaleY};
    }

    /**
     * Sets rather than concatenates: scaleMat becomes a pure scale each time.
     */
    public Transform setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        scaleMat.setScale(scaleX, scaleY);
        return this;
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    /**
     * Multiplies the factors. For example, 2x followed by postScale(1.5) gives 3x. A factor of 0
     * stays 0 through every later postScale.
     */
    public void postScale(float scaleX, float scaleY) {
        setScale(this.scaleX * scaleX, this.scaleY * scaleY);
    }

    public void postScale(float scale) {
        postScale(scale, scale);
    }

    /**
     * 在当前缩放上再缩放
     */
    public void scale(float scaleX, float scaleY) {
        postScale(scaleX, scaleY);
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

    public float[] getTranslation() {
        return getTranslate();
    }

    /**
     * Absolute offset, applied after the location in getMatrix.
     */
    public Transform setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        transMat.setTranslate(x, y);
        return this;
    }

    /**
     * For example, (10, 5) followed by postTranslate(3, -5) gives (13, 0).
     */
    public void postTranslate(float dx, float dy) {
        setTranslate(translateX + dx, translateY + dy);
    }

    /**
     * 在当前位置上再平移
     */
    public void translate(float dx, float dy) {
        postTranslate(dx, dy);
    }

    /**
     * 缩放、旋转围绕的点
     */
    public Transform setPivot(float x, float y) {
        pivotX = x;
        pivotY = y;
        return this;
    }

    /**
     * 变换前素材所在的位置，平移在它的基础上进行
     */
    public Transform setLocation(float x, float y) {
        locationX = x;
        locationY = y;
        return this;
    }

    public float[] getPivot() {
        return new float[]{pivotX, pivotY};
    }

    public float[] getLocation() {
        return new float[]{locationX, locationY};
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * 平移、缩放或旋转不是初始值
     */
    public boolean isTransformed() {
        // Uses exact float comparison, so a value such as 0.9999 counts as transformed. Pivot,
        // location and animateTransform are not considered.
        return translateX != 0 || translateY != 0 || scaleX != 1f || scaleY != 1f || rotation != 0;
    }

    /**
     * 缩放不是初始值
     */
    public boolean isScaled() {
        return scaleX != 1f || scaleY != 1f;
    }

    public Transform2D getAnimateTransform() {
        return animateTransform;
    }

    /**
     * Returns the live matrix, not a copy. Editing it changes what getMatrix uses, but not
     * getTranslateX/Y.
     */
    public Matrix getTransMat() {
        return transMat;
    }

    public Matrix getScaleMat() {
        return scaleMat;
    }

    public Matrix getRotateMat() {
        return rotateMat;
    }

    public void getTransMat(float[] values) {
        readTransMatValues(values);
    }

    public void getScaleMat(float[] values) {
        readScaleMatValues(values);
    }

    public void getRotateMat(float[] values) {
        readRotateMatValues(values);
    }

    /**
     * values must hold at least 9 floats, which is the layout Matrix.getValues fills.
     */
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

    public void getTransMatValues(float[] values) {
        readTransMatValues(values);
    }

    public void getScaleMatValues(float[] values) {
        readScaleMatValues(values);
    }

    public void getRotateMatValues(float[] values) {
        readRotateMatValues(values);
    }

    /**
     * 从保存的矩阵数值恢复平移、缩放、旋转；为空的数组保持原值
     */
    public void setMatValues(float[] transValues, float[] scaleValues, float[] rotateValues) {
        // A null array, or one shorter than 9, is skipped, and that part keeps its current value.
        if (transValues != null && transValues.length >= 9) {
            setTranslate(transValues[Matrix.MTRANS_X], transValues[Matrix.MTRANS_Y]);
        }
        if (scaleValues != null && scaleValues.length >= 9) {
            // Only the diagonal scale entries are read; any skew terms are ignored.
            setScale(scaleValues[Matrix.MSCALE_X], scaleValues[Matrix.MSCALE_Y]);
        }
        if (rotateValues != null && rotateValues.length >= 9) {
            // In a pure rotation matrix MSKEW_Y holds sin and MSCALE_X holds cos, so atan2 returns
            // the angle in -180 to 180. For example, a stored 450 degrees comes back as 90.
            float degrees = (float) Math.toDegrees(Math.atan2(rotateValues[Matrix.MSKEW_Y], rotateValues[Matrix.MSCALE_X]));
            setRotation(degrees);
        }
    }

    /**
     * 由关键帧保存的平移、缩放、旋转矩阵数值设置
     */
    public void setMatrices(float[] transValues, float[] scaleValues, float[] rotateValues) {
        setMatValues(transValues, scaleValues, rotateValues);
    }

    /**
     * 从另一个变换的矩阵数值设置缩放、平移、旋转
     */
    public void setValues(float[] scaleValues, float[] transValues, float[] rotateValues) {
        // The parameter order differs from setMatValues: scale comes first, then translation.
        setMatValues(transValues, scaleValues, rotateValues);
    }

    /**
     * 围绕支点依次应用缩放、旋转，再移到位置并平移后的矩阵
     */
    public Matrix getMatrix() {
        // Moves the pivot to the origin, scales, rotates, moves to the location, then translates.
        // For example, with pivot (50,50), scale 2, no rotation, location (100,100) and translate
        // (10,0), point (60,50) goes to (10,0), then (20,0), then (120,100), then (130,100).
        Matrix matrix = new Matrix();
        matrix.setTranslate(-pivotX, -pivotY);
        matrix.postConcat(scaleMat);
        matrix.postConcat(rotateMat);
        matrix.postTranslate(locationX, locationY);
        matrix.postConcat(transMat);
        return matrix;
    }

    public void set(Transform transform) {
        // Copies through the setters, so this object's matrices are rebuilt from the numbers.
        setTranslate(transform.translateX, transform.translateY);
        setScale(transform.scaleX, transform.scaleY);
        setRotation(transform.rotation);
        pivotX = transform.pivotX;
        pivotY = transform.pivotY;
        locationX = transform.locationX;
        locationY = transform.locationY;
        fixed = transform.fixed;
    }

    /**
     * Pivot, location and fixed are left as they are.
     */
    public void reset() {
        setTranslate(0, 0);
        setScale(1f, 1f);
        setRotation(0);
    }

    @NonNull
    @Override
    public Transform clone() {
        // Built through set, so the clone has its own new Transform2D rather than this one's
        // animateTransform.
        Transform transform = new Transform();
        transform.set(this);
        return transform;
    }
}
