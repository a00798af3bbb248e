/*
 * A four-corner rectangle shape that remembers the size it was built with. Its origin width and
 * height stay fixed while its corners are laid out again elsewhere. onLayoutRect moves the corners
 * onto a new rectangle and saves them as the snapshot of the last whole-shape change.
 */
package geometry;

import android.graphics.RectF;

import java.util.List;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;

/**
 * 固定尺寸的矩形形状
 */
public class FixedShapeSize extends Shape {

    private static final long serialVersionUID = 1L;

    private final float originWidth;

    private final float originHeight;

    public FixedShapeSize(float width, float height) {
        // The rectangle is centred on the origin; for example, 100 by 50 gives corners from
        // (-50,-25) to (50,25).
        this(new RectF(-width / 2, -height / 2, width / 2, height / 2));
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

    /**
     * 把形状放到给定的矩形区域
     */
    public void onLayoutRect(RectF rect) {
        List<Vertex3d> vertices = getVertices();
        // Ignored unless the shape still has exactly four corners.
        if (vertices.size() != 4) {
            return;
        }
        vertices.get(0).setVertex(rect.left, rect.top);
        vertices.get(1).setVertex(rect.right, rect.top);
        vertices.get(2).setVertex(rect.right, rect.bottom);
        vertices.get(3).setVertex(rect.left, rect.bottom);
        saveLastVertices();
    }
}
