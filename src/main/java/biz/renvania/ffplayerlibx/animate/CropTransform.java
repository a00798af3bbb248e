/*
 * Holds crop-space offset, scale, rotation and pivot for a TransformBase in CROP mode and rebuilds
 * its inherited matrix from them. The setters only store values, so updateMatrix must run
 * afterwards for any change to reach the matrix.
 */
package biz.renvania.ffplayerlibx.animate;

import android.opengl.Matrix;
import geometry.CropMode;
import geometry.TransformBase;

public class CropTransform extends TransformBase implements Animatable {

    private float offsetX, offsetY;
    private float scale = 1f;
    private float rotation;

    private float[] pivot = new float[]{0.5f, 0.5f};

    public CropTransform() {
        super(CropMode.CROP);
    }

    public void updateMatrix() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, pivot[0], pivot[1], 0);
        // Rotation is negated and done about the pivot, which defaults to the centre 0.5, 0.5.
        Matrix.rotateM(matrix, 0, -rotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(matrix, 0, -pivot[0], -pivot[1], 0);
        Matrix.scaleM(matrix, 0, 1f / scale, 1f / scale, 1f);
        // Read right to left, a point p becomes (p + offset - (1 - scale) / 2) / scale before
        // rotation: with no offset, scale 2 sends 0..1 to 0.25..0.75, keeping the centre 0.5
        // fixed.
        Matrix.translateM(matrix, 0, -(1 - scale) / 2, -(1 - scale) / 2, 0);
        Matrix.translateM(matrix, 0, offsetX, offsetY, 0);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setPivot(float x, float y) {
        this.pivot[0] = x;
        this.pivot[1] = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
