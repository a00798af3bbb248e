/*
 * Holds a material's outline as a list of 3D vertices, plus a snapshot of them taken at the last
 * whole-shape change, so corner moves can be told apart from resizes. Bounds, size, centre and
 * aspect ratio are all computed from the current vertices' x and y. setSize and updateSize rescale
 * the vertices about the bounds centre and refresh the snapshot, while moveCorner changes only the
 * current list. Static helpers map sizes to a 2000-unit frame or fit them into the render canvas.
 * clone rebuilds both vertex lists.
 */
package geometry;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.RenderOptions;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;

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

    /**
     * The current vertices, changed in place by moveCorner and setSize.
     */
    protected List<Vertex3d> vertices = new ArrayList<>();

    /**
     * 上次整体设置（添加顶点、设置顶点、改变尺寸）后的顶点，移动顶点不改变它
     */
    protected List<Vertex3d> lastVertices = new ArrayList<>();

    public Shape() {
    }

    public Shape(List<? extends Vertex2d> vertices) {
        setVertices(vertices);
    }

    /**
     * 添加顶点；平面的点z为0
     */
    public void addPoint(Vertex2d vertex) {
        Vertex3d v = toVertex3d(vertex);
        vertices.add(v);
        // The snapshot gets a clone, while the live list keeps the passed vertex itself when it is
        // already a Vertex3d.
        lastVertices.add(v.clone());
    }

    private static Vertex3d toVertex3d(Vertex2d vertex) {
        if (vertex instanceof Vertex3d) {
            return (Vertex3d) vertex;
        }
        return new Vertex3d(vertex.getX(), vertex.getY(), 0);
    }

    public List<Vertex3d> getVertices() {
        return vertices;
    }

    public void setVertices(List<? extends Vertex2d> vertices) {
        // Builds a new list instead of keeping the caller's, then resets the snapshot; null gives
        // an empty shape.
        this.vertices = new ArrayList<>();
        if (vertices != null) {
            for (Vertex2d v : vertices) {
                this.vertices.add(toVertex3d(v.clone()));
            }
        }
        saveLastVertices();
    }

    protected void saveLastVertices() {
        lastVertices = new ArrayList<>();
        for (Vertex3d v : vertices) {
            lastVertices.add(v.clone());
        }
    }

    public List<Vertex3d> getLastVertices() {
        return lastVertices;
    }

    public Vertex3d getVertex(int index) {
        // An out-of-range index gives null, which moveCorner treats as a no-op.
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
     * @param dz    z方向移动
     */
    public void moveCorner(int index, float dx, float dy, float dz) {
        Vertex3d v = getVertex(index);
        if (v != null) {
            v.postX(dx);
            v.postY(dy);
            v.postZ(dz);
        }
    }

    public RectF getBounds() {
        // An empty shape gives an empty rectangle at 0.
        if (vertices.isEmpty()) {
            return new RectF();
        }
        // Bounds use only x and y, ignoring z; for example, corners (-50,-25) and (50,25) give a
        // 100 by 50 rectangle.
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

    /**
     * 形状原本的宽度，尺寸不随布局改变的形状由子类给出
     */
    public float getOriginWidth() {
        return getWidth();
    }

    public float getOriginHeight() {
        return getHeight();
    }

    public float getAspectRatio() {
        float h = getHeight();
        // A zero height gives a ratio of 1 instead of dividing by zero.
        if (h == 0) {
            return 1f;
        }
        return getWidth() / h;
    }

    /**
     * 形状的位置：中心相对原点的偏移，以原点为中心摆放时为(0,0)
     */
    public Vertex2d getOrigin() {
        RectF bounds = getBounds();
        return new Vertex2d(bounds.centerX(), bounds.centerY());
    }

    public Vertex2d getCenter() {
        RectF bounds = getBounds();
        return new Vertex2d(bounds.centerX(), bounds.centerY());
    }

    /**
     * 以中心为原点缩放到给定尺寸；空形状得到以原点为中心的矩形
     */
    public void setSize(float width, float height) {
        // An empty shape gets a rectangle centred on the origin instead of being scaled.
        if (vertices.isEmpty()) {
            addPoint(new Vertex2d(-width / 2, -height / 2));
            addPoint(new Vertex2d(width / 2, -height / 2));
            addPoint(new Vertex2d(width / 2, height / 2));
            addPoint(new Vertex2d(-width / 2, height / 2));
            return;
        }
        RectF bounds = getBounds();
        // A side with zero length keeps scale 1 because it can't be stretched to a size. For
        // example, bounds of 200 by 100 resized to 100 by 100 give sx 0.5 and sy 1, applied about
        // the centre.
        float sx = bounds.width() == 0 ? 1 : width / bounds.width();
        float sy = bounds.height() == 0 ? 1 : height / bounds.height();
        for (Vertex2d v : vertices) {
            v.setVertex(bounds.centerX() + (v.getX() - bounds.centerX()) * sx, bounds.centerY() + (v.getY() - bounds.centerY()) * sy);
        }
        saveLastVertices();
    }

    /**
     * 按内容尺寸更新形状：形状变为给定的宽高，父素材的内部尺寸超出时等比缩小到父素材之内
     */
    public void updateSize(float width, float height, float parentWidth, float parentHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = 1f;
        if (parentWidth > 0 && parentHeight > 0) {
            // The scale only shrinks, never enlarges. Content of 4000 by 1000 in a 2000 by 2000
            // parent gets scale 0.5 and becomes 2000 by 500. A non-positive parent size leaves the
            // scale at 1.
            scale = Math.min(1f, Math.min(parentWidth / width, parentHeight / height));
        }
        setSize(width * scale, height * scale);
    }

    /**
     * 形状单位的画框：较长边为2000，宽高比与给定的尺寸相同
     */
    public static PointF shapeFrame(float width, float height) {
        // For example, 1920 by 1080 maps to 2000 by 1125, and a non-positive longer side gives a
        // 2000 square.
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
        // Without a usable size or canvas, the input comes back unscaled, with negative values
        // clamped to 0.
        if (width <= 0 || height <= 0 || canvas == null || canvas.x <= 0 || canvas.y <= 0) {
            return new PointF(Math.max(width, 0), Math.max(height, 0));
        }
        // Scales up or down to the tighter canvas axis; for example, 500 by 1000 in a 1080 by 1920
        // canvas gets scale 1.92 and becomes 960 by 1920.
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
        // Both lists are rebuilt from vertex clones, so the copy does not share list objects with
        // the original.
        shape.vertices = new ArrayList<>();
        for (Vertex3d v : vertices) {
            shape.vertices.add(v.clone());
        }
        shape.lastVertices = new ArrayList<>();
        for (Vertex3d v : lastVertices) {
            shape.lastVertices.add(v.clone());
        }
        return shape;
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + " w=" + getWidth() + " h=" + getHeight();
    }
}
