package geometry;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;

/**
 * 固定尺寸的矩形形状
 */
public class FixedShapeSize extends Shape {

    private static final long serialVersionUID = 1L;

    private final float originWidth;

    private final float originHeight;

    public FixedShapeSize(float width, float height) {
        this(new RectF(0, 0, width, height));
    }

    public FixedShapeSize(RectF rect) {
        originWidth = rect.width();
        originHeight = rect.height();
        addPoint(new Vertex2d(rect.left, rect.top));
        addPoint(new Vertex2d(rect.right, rect.top));
        addPoint(new Vertex2d(rect.right, rect.bottom));
        addPoint(new Vertex2d(rect.left, rect.bottom));
    }

    public float getOriginWidth() {
        return originWidth;
    }

    public float getOriginHeight() {
        return originHeight;
    }
}
