/*
 * Holds crop transform values (scale, x/y translation, three rotations and the clip's source
 * rotation) and a duration. ObjectAnimators write these values through setters found by property
 * name, so setter names must match strings such as "translateXCrop" and "scaleCrop". update
 * composes the values into a 4x4 matrix and copies it into the matrix array of the TransformBase
 * given by setTextureCrop.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.opengl.Matrix;

import geometry.TransformBase;

public class CropAnimation {

    private TransformBase textureCrop;
    private float scaleCrop = 1.0f;
    private float translateXCrop;
    private float translateYCrop;
    private float rotateZCrop;
    private float rotateYCrop;
    private float rotateXCrop;
    private float sourceRotate;
    private long duration;
    /**
     * Scratch matrix reused by every update call, so no array is allocated per frame.
     */
    private float[] mat = new float[16];

    public float getScaleCrop() {
        return scaleCrop;
    }

    /**
     * Always returns 1, independent of scaleCrop.
     */
    public float getScale() {
        return 1;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public float getSourceRotate() {
        return sourceRotate;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Durations above 12000 ms are stored as 12000. With the zoom animations' rule of 0.03 per
     * whole second, this limits the scale change to 12 * 0.03 = 0.36.
     */
    public void setDuration(long duration) {
        if (duration > 12000)
            duration = 12000;
        this.duration = duration;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public void setSourceRotate(float sourceRotate) {
        this.sourceRotate = sourceRotate;
    }

    public void setTextureCrop(TransformBase textureCrop) {
        this.textureCrop = textureCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;

    }

    /**
     * setTextureCrop must have been called first, since the result is written into that object's
     * matrix array.
     */
    public void update() {
        float[] texMatrix = textureCrop.getMatrix();
        Matrix.setIdentityM(mat, 0);
        // Each later rotateM and translateM call multiplies on the right, so the last call listed
        // acts first on a coordinate.
        Matrix.scaleM(mat, 0, scaleCrop, scaleCrop, 1);
        // The offset -(1 - 1/s) / 2 keeps the texture centre fixed: s * (0.5 - (1 - 1/s) / 2) =
        // 0.5. For s = 0.85 the offset is about +0.088.
        Matrix.translateM(mat, 0, -(1 - 1f / scaleCrop) / 2, -(1 - 1f / scaleCrop) / 2, 1);
        Matrix.translateM(mat, 0, translateXCrop, translateYCrop, 0);
        // The Z rotation is negated, while the Y and X rotations are used as stored.
        Matrix.rotateM(mat, 0, -rotateZCrop, 0, 0, 1);
        Matrix.rotateM(mat, 0, rotateYCrop, 0, 1, 0);
        Matrix.rotateM(mat, 0, rotateXCrop, 1, 0, 0);
        // All 16 entries are copied into the array returned by getMatrix rather than replacing
        // that array.
        System.arraycopy(mat, 0, texMatrix, 0, mat.length);
    }
}
