/*
 * Keeps a base width and height plus separate x and y scales, and hands copies and saved state for
 * all four to subclasses. Subclasses build their outline from width*scaleX and height*scaleY, and
 * newInstance supplies the concrete type that createSameKind fills in.
 */
package mask;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 有宽高的几何遮罩：基础宽高乘以x、y方向的缩放为实际大小
 */
public abstract class SizedMask extends MaskShape {

    protected float width;

    protected float height;

    /**
     * Scales start at 1, so the drawn size equals the base size until something scales it.
     */
    protected float scaleX = 1f;

    protected float scaleY = 1f;

    protected SizedMask() {
    }

    protected SizedMask(MaskDecor maskDecor) {
        super(maskDecor);
    }

    @Override
    protected void onAttach(MaskDecor maskDecor) {
        // A missing size defaults on attach to a square of half the smaller interior side:
        // 1000x800 gives 400x400.
        if (width <= 0 || height <= 0) {
            float size = Math.min(maskDecor.getInteriorWidth(), maskDecor.getInteriorHeight()) / 2f;
            width = size;
            height = size;
        }
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void postScale(float sx, float sy) {
        // Multiplies onto the current scales, so postScale(2, 1) on (1.5, 1) gives (3, 1).
        setScale(scaleX * sx, scaleY * sy);
    }

    @Override
    public float getScale() {
        // Only the x scale is reported as the single scale.
        return scaleX;
    }

    /**
     * 等比缩放到给定的x方向缩放
     */
    @Override
    public void setScale(float scale) {
        // Keeps the y-to-x ratio: from (2, 1), setScale(4) gives (4, 2); with scaleX 0 the ratio
        // falls back to 1 so both become equal.
        float ratio = scaleX == 0 ? 1f : scaleY / scaleX;
        setScale(scale, scale * ratio);
    }

    @Override
    public MaskShape createSameKind() {
        // The subclass creates the empty object, then the four size fields are copied onto it.
        SizedMask shape = newInstance();
        shape.width = width;
        shape.height = height;
        shape.scaleX = scaleX;
        shape.scaleY = scaleY;
        return shape;
    }

    protected abstract SizedMask newInstance();

    @Override
    protected void onCreateMemento(MaskShapeMeo meo) {
        super.onCreateMemento(meo);
        meo.setWidth(width);
        meo.setHeight(height);
        meo.setScaleX(scaleX);
        meo.setScaleY(scaleY);
    }

    @Override
    protected void onRestoreFromMemento(MaskShapeMeo meo) {
        width = meo.getWidth();
        height = meo.getHeight();
        scaleX = meo.getScaleX();
        scaleY = meo.getScaleY();
    }
}
