// Stand-in for the player library's GL render node (a textured quad with its own shape, matrix,
// crop and alpha): keeps those values and a Bitmap-backed canvas of its size; nothing is drawn
// by GL.
package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.Matrix;

import geometry.Shape;
import geometry.TransformBase;

public class RenderNode {

    protected Shape shape;
    protected int width;
    protected int height;
    /** The node's 4x4 GL model matrix (column-major). */
    protected float[] matrix = identity();
    protected TransformBase crop;
    protected boolean cropBypassed;
    protected float alpha = 1f;
    protected boolean prepared;
    protected boolean rendered;
    protected boolean changed = true;
    private Bitmap bitmap;
    private Canvas canvas;

    public RenderNode(Shape shape, int width, int height) {
        this.shape = shape;
        this.width = width;
        this.height = height;
    }

    public void init() {
        prepare();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        changed = true;
    }

    /** A copy of the node's matrix. */
    public float[] getMatrix() {
        return matrix.clone();
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix == null ? identity() : matrix.clone();
        changed = true;
    }

    /** Sets the matrix from a 2D affine matrix (a material transform). */
    public void setMatrix(android.graphics.Matrix matrix) {
        this.matrix = toGLMatrix(matrix);
        changed = true;
    }

    /**
     * The 4x4 GL form (column-major) of a 2D affine matrix: scale/skew in the x-y block,
     * translation in the last column, z left unchanged.
     */
    public static float[] toGLMatrix(android.graphics.Matrix matrix) {
        float[] m = identity();
        if (matrix == null) {
            return m;
        }
        float[] v = new float[9];
        matrix.getValues(v);
        m[0] = v[android.graphics.Matrix.MSCALE_X];
        m[1] = v[android.graphics.Matrix.MSKEW_Y];
        m[3] = v[android.graphics.Matrix.MPERSP_0];
        m[4] = v[android.graphics.Matrix.MSKEW_X];
        m[5] = v[android.graphics.Matrix.MSCALE_Y];
        m[7] = v[android.graphics.Matrix.MPERSP_1];
        m[12] = v[android.graphics.Matrix.MTRANS_X];
        m[13] = v[android.graphics.Matrix.MTRANS_Y];
        m[15] = v[android.graphics.Matrix.MPERSP_2];
        return m;
    }

    public void translate(float dx, float dy) {
        Matrix.translateM(matrix, 0, dx, dy, 0);
        changed = true;
    }

    public void scale(float sx, float sy) {
        Matrix.scaleM(matrix, 0, sx, sy, 1);
        changed = true;
    }

    public void rotate(float degrees) {
        Matrix.rotateM(matrix, 0, degrees, 0, 0, 1);
        changed = true;
    }

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    public TransformBase getCrop() {
        return crop;
    }

    public void setCrop(TransformBase crop) {
        this.crop = crop;
        changed = true;
    }

    public void setCropBypassed(boolean cropBypassed) {
        this.cropBypassed = cropBypassed;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    /** The canvas drawing into the node's picture. */
    public Canvas getCanvas() {
        if (canvas == null) {
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        return canvas;
    }

    public int save() {
        return getCanvas().save();
    }

    public void restoreToCount(int count) {
        getCanvas().restoreToCount(count);
    }

    public void beginRender() {
        rendered = false;
    }

    public void endRender() {
        rendered = true;
        changed = false;
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isChanged() {
        return changed;
    }

    /** The frame target the node reads, null for a plain canvas. */
    public RevisionTarget getRevisionTarget() {
        return null;
    }

    public void release() {
        prepared = false;
        rendered = false;
        canvas = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void dispose() {
        release();
    }
}
