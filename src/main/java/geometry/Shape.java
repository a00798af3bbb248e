package geometry;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.RenderOptions;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材的形状，由顺时针排列的顶点组成；四边形的顶点依次为左上、右上、右下、左下
 */
public class Shape implements Serializable, Cloneable {

    /**
     * 形状单位画框较长边的长度
     */
    public static final float SHAPE_FRAME_SIZE = 2000f;

    private static final long serialVersionUID = 1L;

    protected List<Vertex2d> vertices = new ArrayList<>();

    public Shape() {
    }

    public Shape(List<Vertex2d> vertices) {
        setVertices(vertices);
    }

    public void addPoint(Vertex2d vertex) {
        vertices.add(vertex);
    }

    public List<Vertex2d> getVertices() {
        return vertices;
    }

    public void setVertices(List<Vertex2d> vertices) {
        this.vertices = new ArrayList<>();
        if (vertices != null) {
            for (Vertex2d v : vertices) {
                this.vertices.add(v.clone());
            }
        }
    }

    public Vertex2d getVertex(int index) {
        if (index < 0 || index >= vertices.size()) {
            return null;
        }
        return vertices.get(index);
    }

    public int getVertexCount() {
        return vertices.size();
    }

    /**
     * 移动一个顶点
     *
     * @param index 顶点索引
     * @param dx    x方向移动
     * @param dy    y方向移动
     * @param dz    z方向移动，平面形状忽略
     */
    public void moveCorner(int index, float dx, float dy, float dz) {
        Vertex2d v = getVertex(index);
        if (v != null) {
            v.postX(dx);
            v.postY(dy);
        }
    }

    public RectF getBounds() {
        if (vertices.isEmpty()) {
            return new RectF();
        }
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (Vertex2d v : vertices) {
            l = Math.min(l, v.getX());
            t = Math.min(t, v.getY());
            r = Math.max(r, v.getX());
            b = Math.max(b, v.getY());
        }
        return new RectF(l, t, r, b);
    }

    public float getWidth() {
        return getBounds().width();
    }

    public float getHeight() {
        return getBounds().height();
    }

    public float getAspectRatio() {
        float h = getHeight();
        if (h == 0) {
            return 1f;
        }
        return getWidth() / h;
    }

    public Vertex2d getOrigin() {
        RectF bounds = getBounds();
        return new Vertex2d(bounds.left, bounds.top);
    }

    public Vertex2d getCenter() {
        RectF bounds = getBounds();
        return new Vertex2d(bounds.centerX(), bounds.centerY());
    }

    /**
     * 以左上角为原点缩放到给定尺寸
     */
    public void setSize(float width, float height) {
        RectF bounds = getBounds();
        float sx = bounds.width() == 0 ? 1 : width / bounds.width();
        float sy = bounds.height() == 0 ? 1 : height / bounds.height();
        for (Vertex2d v : vertices) {
            v.setVertex(bounds.left + (v.getX() - bounds.left) * sx, bounds.top + (v.getY() - bounds.top) * sy);
        }
    }

    /**
     * 形状单位的画框：较长边为2000，宽高比与给定的尺寸相同
     */
    public static PointF shapeFrame(float width, float height) {
        float max = Math.max(width, height);
        if (max <= 0) {
            return new PointF(SHAPE_FRAME_SIZE, SHAPE_FRAME_SIZE);
        }
        return new PointF(width * SHAPE_FRAME_SIZE / max, height * SHAPE_FRAME_SIZE / max);
    }

    /**
     * 把给定的尺寸等比缩放到画布之内，返回像素尺寸
     */
    public static PointF fitSize(float width, float height) {
        Point canvas = RenderOptions.getInstance().getCanvasSize();
        if (width <= 0 || height <= 0 || canvas == null || canvas.x <= 0 || canvas.y <= 0) {
            return new PointF(Math.max(width, 0), Math.max(height, 0));
        }
        float scale = Math.min(canvas.x / width, canvas.y / height);
        return new PointF(width * scale, height * scale);
    }

    @NonNull
    @Override
    public Shape clone() {
        Shape shape;
        try {
            shape = (Shape) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        shape.vertices = new ArrayList<>();
        for (Vertex2d v : vertices) {
            shape.vertices.add(v.clone());
        }
        return shape;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + " w=" + getWidth() + " h=" + getHeight();
    }
}
