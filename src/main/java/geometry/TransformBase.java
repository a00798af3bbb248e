/*
 * Describes which part of a texture is shown and builds the matching 4x4 OpenGL texture matrix.
 * cropRect holds that region in 0–1 texture coordinates. updateMatrix turns cropRect, together
 * with mirror and flip, into matrix, and each crop, mirror and flip setter calls it. The size
 * constructor chooses cropRect from the fill mode by fitting the texture's aspect to the shape's.
 */
package geometry;

import android.graphics.RectF;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

/**
 * 纹理的裁剪变换：cropRect为纹理坐标（0~1）中被显示的区域，matrix为对应的纹理矩阵
 */
public class TransformBase implements Cloneable {

    /**
     * A 4x4 matrix in android.opengl.Matrix layout. getMatrix returns this array itself.
     */
    protected float[] matrix = new float[16];

    private CropMode fillType;

    private int texWidth;

    private int texHeight;

    private RectF cropRect = new RectF(0, 0, 1, 1);

    private boolean mirror;

    private boolean flip;

    public TransformBase(CropMode fillType) {
        this.fillType = fillType;
        Matrix.setIdentityM(matrix, 0);
    }

    public TransformBase(int texWidth, int texHeight, int shapeWidth, int shapeHeight, CropMode fillType) {
        this(fillType);
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        fitCrop(shapeWidth, shapeHeight);
    }

    /**
     * 按填充模式计算显示区域：CROP居中裁去多余部分，其余模式显示整个纹理
     */
    private void fitCrop(int shapeWidth, int shapeHeight) {
        cropRect.set(0, 0, 1, 1);
        // A mode other than CROP, or any size that is zero or negative, leaves the full 0..1 rect.
        if (fillType == CropMode.CROP && texWidth > 0 && texHeight > 0 && shapeWidth > 0 && shapeHeight > 0) {
            float texAspect = (float) texWidth / texHeight;
            float shapeAspect = (float) shapeWidth / shapeHeight;
            // For example, a 1920x1080 texture in a square shape gives w = 0.5625, so x runs from
            // 0.219 to 0.781 and the full height is kept.
            if (texAspect > shapeAspect) {
                float w = shapeAspect / texAspect;
                cropRect.set((1 - w) / 2f, 0, (1 + w) / 2f, 1);
            } else if (texAspect < shapeAspect) {
                float h = texAspect / shapeAspect;
                cropRect.set(0, (1 - h) / 2f, 1, (1 + h) / 2f);
            }
        }
        updateMatrix();
    }

    protected void updateMatrix() {
        // Rebuilt from identity each time so repeated calls do not stack. A texture coordinate t
        // maps to left + t*width.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, cropRect.left, cropRect.top, 0);
        Matrix.scaleM(matrix, 0, cropRect.width(), cropRect.height(), 1f);
        // Translating by 1 and then scaling by -1 maps x to 1-x, so the mirror reverses within the
        // crop, not across the whole texture.
        if (mirror) {
            Matrix.translateM(matrix, 0, 1, 0, 0);
            Matrix.scaleM(matrix, 0, -1, 1, 1);
        }
        if (flip) {
            Matrix.translateM(matrix, 0, 0, 1, 0);
            Matrix.scaleM(matrix, 0, 1, -1, 1);
        }
    }

    public float[] getMatrix() {
        return matrix;
    }

    public CropMode getFillType() {
        return fillType;
    }

    /**
     * Only stores the mode; cropRect is not recomputed.
     */
    public void setFillType(CropMode fillType) {
        this.fillType = fillType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateMatrix();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        updateMatrix();
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public int getTexWidth() {
        return texWidth;
    }

    /**
     * The texture size is read only by fitCrop, which runs from the constructor, so a later change
     * does not move the crop.
     */
    public void setTexWidth(int texWidth) {
        this.texWidth = texWidth;
    }

    public int getTexHeight() {
        return texHeight;
    }

    public void setTexHeight(int texHeight) {
        this.texHeight = texHeight;
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /**
     * The rect is copied both in and out, so a caller cannot change it without a matrix rebuild.
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect = new RectF(cropRect);
        updateMatrix();
    }

    public float getCropWidth() {
        return cropRect.width();
    }

    public float getCropHeight() {
        return cropRect.height();
    }

    /**
     * 以下四个方法把对应的边移动给定的纹理坐标距离
     */
    public void setCropLeft(float offset) {
        // The edge is shifted by the offset rather than set to it, and no bound is applied.
        cropRect.left += offset;
        updateMatrix();
    }

    public void setCropRight(float offset) {
        cropRect.right += offset;
        updateMatrix();
    }

    public void setCropTop(float offset) {
        cropRect.top += offset;
        updateMatrix();
    }

    public void setCropBottom(float offset) {
        cropRect.bottom += offset;
        updateMatrix();
    }

    @NonNull
    @Override
    public TransformBase clone() {
        TransformBase base;
        try {
            base = (TransformBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // super.clone shares the array and the rect, so both are copied to keep the clone's
        // updates separate.
        base.matrix = matrix.clone();
        base.cropRect = new RectF(cropRect);
        return base;
    }
}
