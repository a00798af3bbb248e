/*
 * Holds the vertices of a quadrilateral for a material and answers hit tests in space
 * (containsPoint) and time (containsTime, which asks the material). It also derives the angle of
 * the first edge, the center from the diagonal between points 0 and 2, and two edge lengths.
 * addPoint appends in order; the methods read only indices 0 to 3 and return defaults when too few
 * points are present.
 */
package timeline;

import android.graphics.Point;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 四边形形状检测类，用于判断点是否在四边形内部以及计算四边形属性
 */
public class QuadShape {

    private List points = new ArrayList<>();
    private BaseMaterial2 material;

    public QuadShape(BaseMaterial2 material) {
        this.material = material;
    }

    /**
     * The acute angle in degrees, 0 to 90, between the segment and the horizontal, from asin(|dy|
     * / length). (0,0) to (3,4) gives asin(0.8) ≈ 53.13. Identical points give 0 / 0, which is
     * NaN.
     */
    private double angleBetween(double x0, double y0, double x1, double y1) {
        double a = Math.abs(x0 - x1);
        double b = Math.abs(y0 - y1);
        double c = Math.sqrt(a * a + b * b);
        double radian = Math.asin(b / c);
        return radian / Math.PI * 180;
    }

    /**
     * 点与四条边组成的三角形面积之和等于四边形面积时，点在四边形内
     */
    private boolean isPointInQuad(Point A, Point B, Point C, Point D, Point P) {
        // For the square (0,0),(2,0),(2,2),(0,2), P(1,1) gives four triangles of area 1, summing
        // to 4, the same as the quad's area, so P is inside. P(3,1) gives 1+1+1+3 = 6, so P is
        // outside. The areas are halves of integers, so exact equality is used.
        double sumArea = triangleArea(A, B, P) + triangleArea(B, C, P) + triangleArea(C, D, P) + triangleArea(D, A, P);
        double quadArea = triangleArea(A, B, C) + triangleArea(C, D, A);
        return sumArea == quadArea;
    }

    private double triangleArea(Point A, Point B, Point C) {
        // Shoelace formula; the absolute value makes the result independent of vertex order.
        double area = (A.x * B.y + B.x * C.y + C.x * A.y - B.x * A.y - C.x * B.y - A.x * C.y) / 2.0;
        return Math.abs(area);
    }

    public void addPoint(Vertex2d point) {
        this.points.add(point);
    }

    public void clear() {
        this.points.clear();
    }

    /**
     * Fewer than four points never contain anything; the touch point is rounded to whole pixels.
     */
    public boolean containsPoint(float x, float y) {
        if (this.points.size() < 4) {
            return false;
        }
        return isPointInQuad(
                ((Vertex2d) this.points.get(0)).toPoint(),
                ((Vertex2d) this.points.get(1)).toPoint(),
                ((Vertex2d) this.points.get(2)).toPoint(),
                ((Vertex2d) this.points.get(3)).toPoint(),
                new Point(Math.round(x), Math.round(y))
        );
    }

    public boolean containsTime(long timestamp) {
        return this.material.contains(timestamp);
    }

    public float getAngle() {
        if (this.points.size() < 2) {
            return 0.0f;
        }
        Vertex2d first = (Vertex2d) this.points.get(0);
        Vertex2d second = (Vertex2d) this.points.get(1);
        double angle = angleBetween(first.getX(), first.getY(), second.getX(), second.getY());
        // Maps the acute angle to 0 to 360 by quadrant. From (0,0): to (3,4) stays 53.13, to
        // (-3,4) gives 126.87; from (0,4): to (0,0) gives 270, to (3,0) gives 306.87.
        if (first.getY() < second.getY()) {
            if (first.getX() > second.getX()) {
                angle = 90.0 - angle + 90.0;
            }
        } else if (first.getX() >= second.getX()) {
            angle = angle + 180.0;
        } else {
            angle = 90.0 - angle + 270.0;
        }
        return (float) angle;
    }

    public Vertex2d getCenter() {
        // The midpoint of points 0 and 2, which is the diagonal's midpoint; fewer than three
        // points give the origin.
        if (this.points.size() < 3) {
            return new Vertex2d(0.0f, 0.0f);
        }
        Vertex2d first = (Vertex2d) this.points.get(0);
        Vertex2d third = (Vertex2d) this.points.get(2);
        float centerX = (first.getX() + third.getX()) / 2;
        float centerY = (first.getY() + third.getY()) / 2;
        return new Vertex2d(centerX, centerY);
    }

    protected double distance(float[] coordinate1, float[] coordinate2) {
        // Computed in double precision.
        double dx = (double) coordinate1[0] - coordinate2[0];
        double dy = (double) coordinate1[1] - coordinate2[1];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The length of the edge from point 1 to point 2, or 0 with fewer than three points.
     */
    public float getSecondEdgeLength() {
        if (this.points.size() < 3) {
            return 0.0f;
        }
        return (float) distance(
                ((Vertex2d) this.points.get(1)).toArrays(),
                ((Vertex2d) this.points.get(2)).toArrays()
        );
    }

    public BaseMaterial2 getMaterial() {
        return this.material;
    }

    public Iterator pointIterator() {
        return this.points.iterator();
    }

    /**
     * The length of the edge from point 0 to point 1, or 0 with fewer than two points.
     */
    public float getFirstEdgeLength() {
        if (this.points.size() < 2) {
            return 0.0f;
        }
        return (float) distance(
                ((Vertex2d) this.points.get(0)).toArrays(),
                ((Vertex2d) this.points.get(1)).toArrays()
        );
    }

    @Override
    public String toString() {
        return "  " + getClass().getSimpleName() + "  points:  " + this.points;
    }
}
