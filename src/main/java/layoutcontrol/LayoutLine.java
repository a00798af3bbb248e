/*
 * Models one dividing line of a collage layout through its two endpoints. Every endpoint change
 * goes through refresh, which keeps the line equation, slope, angle and offset in step. During a
 * layout pass the intersections are cleared, collected with setIntersection and the line is
 * refreshed. A movable line shifts along one axis with moveBy, clamped by its midpoint. Lines
 * compare equal by name only.
 */
package layoutcontrol;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import layout.LayoutConstants;

/**
 * 拼图布局中的一条分割线，由两个点确定；多边形空间由相邻分割线的交点围成。
 * <p>
 * 直线写成 coefA * x + coefB * y + constant = 0。可移动的线沿一个方向在[start, end]内平移：
 * vertical为true时沿y方向移动，否则沿x方向移动。线按名字判等。
 */
public class LayoutLine implements Cloneable {

    /**
     * Shared by all lines. Atomic increments give each constructed or cloned line a distinct id,
     * even across threads.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private int id;

    private String name;

    private PointF startPoint;

    private PointF endPoint;

    private boolean movable;

    private boolean isPublic;

    private LayoutLine previousLine;

    /**
     * Filled by setIntersection and emptied by reset or prepareLine; isShown needs it to be
     * non-empty.
     */
    private List<PointF> intersections = new ArrayList<>();

    private LayoutConstants layoutConstants;

    /**
     * These fields are public and mutable, so a direct write lasts only until the next refresh.
     */
    public float coefA;

    public float coefB;

    public float constant;

    /**
     * 斜率，竖直的线为无穷大
     */
    public float slope;

    /**
     * 与x轴的夹角（度）
     */
    public float angle;

    /**
     * 线所在布局的宽高
     */
    public float width;

    public float height;

    /**
     * 沿y方向移动
     */
    public boolean vertical;

    /**
     * 移动范围
     */
    public float start;

    public float end;

    /**
     * 斜向，大于0时线从左上到右下或竖直
     */
    public float offset;

    public LayoutLine(String name, float startX, float startY, float endX, float endY) {
        this.id = NEXT_ID.incrementAndGet();
        this.name = name;
        this.startPoint = new PointF(startX, startY);
        this.endPoint = new PointF(endX, endY);
        refresh();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setPoints(float startX, float startY, float endX, float endY) {
        startPoint.set(startX, startY);
        endPoint.set(endX, endY);
        refresh();
    }

    /**
     * 按两个端点重新计算直线系数、斜率和夹角
     */
    public void refresh() {
        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;
        // Start (0,5) and end (10,5) give dx = 10 and dy = 0. That yields A = 0, B = -10 and C =
        // 10*5 - 0*5 = 50, so -10y + 50 = 0, which is the line y = 5.
        coefA = dy;
        coefB = -dx;
        constant = endPoint.x * startPoint.y - startPoint.x * endPoint.y;
        // Checking dx first avoids dividing by zero for vertical lines.
        slope = dx == 0 ? Float.POSITIVE_INFINITY : dy / dx;
        angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Vertical lines and positive slopes give 1. Horizontal lines (slope 0) and negative
        // slopes give -1.
        offset = (dx == 0 || slope > 0) ? 1 : -1;
    }

    /**
     * 清除上一次布局得到的交点
     */
    public void reset() {
        intersections.clear();
    }

    /**
     * Same effect as reset; finishLine then recomputes the equation from the current endpoints.
     */
    public void prepareLine() {
        intersections.clear();
    }

    public void finishLine() {
        refresh();
    }

    public void setIntersection(PointF point) {
        intersections.add(point);
    }

    public List<PointF> getIntersections() {
        return intersections;
    }

    /**
     * 可移动并且参与了多边形空间的线才显示操作线
     */
    public boolean isShown() {
        return movable && !intersections.isEmpty();
    }

    public float getX() {
        return (startPoint.x + endPoint.x) / 2f;
    }

    public float getY() {
        return (startPoint.y + endPoint.y) / 2f;
    }

    /**
     * 沿移动方向平移，中点不超出[start, end]
     *
     * @return 实际平移的距离
     */
    public float moveBy(float distance) {
        if (!movable) {
            return 0;
        }
        // The midpoint on the movement axis is what the range limits, not either endpoint.
        float position = vertical ? getY() : getX();
        float min = Math.min(start, end);
        float max = Math.max(start, end);
        float target = position + distance;
        // When start equals end, for example both left at the default 0, there is no clamping.
        // Example: with a vertical line, a midpoint y of 300, a range of 100 to 400 and a distance
        // of 150, the target 450 is cut to 400 and moved becomes 100.
        if (min != max) {
            target = Math.max(min, Math.min(max, target));
        }
        float moved = target - position;
        if (vertical) {
            // Both endpoints shift equally, so the direction is kept, and setPoints refreshes the
            // equation.
            setPoints(startPoint.x, startPoint.y + moved, endPoint.x, endPoint.y + moved);
        } else {
            setPoints(startPoint.x + moved, startPoint.y, endPoint.x + moved, endPoint.y);
        }
        return moved;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setVerticalLine(boolean vertical) {
        this.vertical = vertical;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public LayoutLine getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(LayoutLine previousLine) {
        this.previousLine = previousLine;
    }

    public LayoutConstants getLayoutConstants() {
        return layoutConstants;
    }

    public LayoutLine setLayoutConstants(LayoutConstants layoutConstants) {
        this.layoutConstants = layoutConstants;
        return this;
    }

    /**
     * 复制一条独立的线：端点、交点都是新的对象，id重新生成
     */
    @Override
    public LayoutLine clone() throws CloneNotSupportedException {
        // The copy shares name, previousLine and layoutConstants with the original and starts with
        // an empty intersection list. Because equality uses the name, the copy equals the
        // original.
        LayoutLine line = (LayoutLine) super.clone();
        line.id = NEXT_ID.incrementAndGet();
        line.startPoint = new PointF(startPoint.x, startPoint.y);
        line.endPoint = new PointF(endPoint.x, endPoint.y);
        line.intersections = new ArrayList<>();
        return line;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LayoutLine)) {
            return false;
        }
        // Ids and endpoints are ignored, so two lines with the same name, or two lines with null
        // names, are equal.
        return Objects.equals(name, ((LayoutLine) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
