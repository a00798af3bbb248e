/*
 * Turns an ordered ring of layout lines into a closed polygon outline for a collage cell,
 * optionally with rounded corners, and draws it. Consecutive lines, with the last wrapping to the
 * first, are intersected to get the vertices; rebuildPath builds the path from those vertices,
 * scales it, copies it into clipPath and calls refreshSpace. Move-change groups insert or remove
 * extra edges in the ring when a chosen line crosses a threshold, so updateMoveGroups should run
 * before rebuildPath. setPosition rescales every line once, using the space group's shared scaled
 * list, and the memento methods save and restore the line ring and groups by line name.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.MoveChangeLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.PolygonSpaceStyleMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import layoutcontrol.GestureListener;
import layoutcontrol.LayoutLine;
import linechange.LineChangeType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Polygon space style whose shape comes entirely from the lines list; rebuildPath must run after
 * the lines, bounds or corner settings change, because drawing uses only the stored paths.
 */
public class ControlLayout extends SpaceStyle {
    /**
     * Ordered polygon edges; edge i and edge i+1, with the last wrapping to index 0, meet at
     * vertex i. Move-change groups insert into and remove from this same list.
     */
    protected List<LayoutLine> lines;
    private Map<LayoutLine, LayoutLine> lineMap;
    /**
     * Vertices from the second intersection pass over the cloned lines, one per edge, in edge
     * order.
     */
    private List<PointF> vertexPoints = new ArrayList<>();
    /**
     * Absolute curve points from the rounded-corner branch, three per vertex: curve start, corner,
     * curve end; stays empty when roundScale is zero.
     */
    private List<PointF> handlePoints = new ArrayList<>();
    /**
     * Copies of the first-pass vertices, also one per edge, exposed through getIntersectionPoints.
     */
    private List<PointF> intersectionPoints = new ArrayList<>();
    /**
     * Shape drawn by drawContent; rebuildPath leaves it shifted to the expanded box origin and
     * scaled so its longer side is 2000 units.
     */
    private Path outlinePath = new Path();
    /**
     * Copy of outlinePath made at the end of rebuildPath and returned by getOutlinePath.
     */
    private Path clipPath = new Path();
    /**
     * Interior size of the space, set by updateSpaceShape; its longer side sets the corner radius
     * in rebuildPath.
     */
    private RectF bounds = new RectF();

    /**
     * Rules that add or remove edges of the lines ring depending on where a move line sits.
     */
    protected List<MoveChangeGroup> moveChangeGroups = new ArrayList<>();

    /**
     * One threshold rule: when moveLine's x or y is above the padded threshold, greaterThan picks
     * insert or delete for its lines; otherwise lessThan does. As an inner class, each group edits
     * the lines list of the layout that created it.
     */
    public class MoveChangeGroup {
        /**
         * Extra edges this group adds to or removes from the outer ring; each should name, as its
         * previous line, the ring edge it follows.
         */
        private List<LayoutLine> lines = new ArrayList<>();
        //可移动线段
        private LayoutLine moveLine;
        //阈值
        private float threshold;
        //是否是y开始
        private boolean thresholdFromY;
        /**
         * Action when the offset is strictly above the padded threshold; lessThan applies at or
         * below it. Values other than ADD or DEL do nothing.
         */
        private LineChangeType greaterThan;
        private LineChangeType lessThan;
        /**
         * Amount that, doubled, is added to the threshold under ADD mode or subtracted under DEL
         * mode.
         */
        private float padding;
        private LineChangeType paddingMode;


        /**
         * 应用阈值
         */
        public void applyThreshold() {
            if (moveLine == null) {
                return;
            }

            // Position of the move line along the tested axis: y when thresholdFromY is set,
            // otherwise x.
            float offset;
            if (thresholdFromY) {
                offset = moveLine.getY();
            } else {
                offset = moveLine.getX();
            }

            // Example: threshold 100, padding 5 and paddingMode ADD give 110; DEL gives 90; any
            // other mode keeps 100.
            float realThreshold = threshold;
            if (paddingMode == LineChangeType.ADD) {
                realThreshold += padding * 2;
            } else if (paddingMode == LineChangeType.DEL) {
                realThreshold -= padding * 2;
            }

            // With offset 120 against 110 the greaterThan action runs. If offset or the threshold
            // is NaN, both comparisons are false and neither action runs.
            if (offset > realThreshold) {
                if (greaterThan == LineChangeType.ADD) {
                    insertLines();
                } else if (greaterThan == LineChangeType.DEL) {
                    removeLines();
                }
            } else if (offset <= realThreshold) {
                if (lessThan == LineChangeType.ADD) {
                    insertLines();
                } else if (lessThan == LineChangeType.DEL) {
                    removeLines();
                }
            }
        }

        /**
         * 插入线段
         */
        public void insertLines() {
            if (lines != null) {

                List<LayoutLine> lineList =
                        ControlLayout.this.getLines();
                // The group is treated as inserted when its first line is already in the ring, so
                // repeated calls add nothing. Requires a non-empty list, since get(0) is called.
                if (lineList.indexOf(lines.get(0)) != -1) {
                    return;
                }
                for (LayoutLine layoutLine : lines) {
                    // A line whose previous line is not in the ring gets index -1, so it is
                    // inserted at position 0.
                    int index = lineList.indexOf(layoutLine.getPreviousLine());
                    lineList.add(index + 1, layoutLine);
                }
            }
        }

        /**
         * 移除线段
         */
        public void removeLines() {
            if (lines != null) {

                List<LayoutLine> lineList =
                        ControlLayout.this.getLines();
                // Lines not present in the ring are skipped, so calling this twice is harmless.
                for (LayoutLine layoutLine : lines) {
                    lineList.remove(layoutLine);
                }

            }
        }

        public List<LayoutLine> getLines() {
            return lines;
        }

        public LayoutLine getMoveLine() {
            return moveLine;
        }

        public float getPadding() {
            return padding;
        }

        public LineChangeType getPaddingMode() {
            return paddingMode;
        }

        public float getThreshold() {
            return threshold;
        }

        public boolean isThresholdFromY() {
            return thresholdFromY;
        }

        /**
         * 根据矩阵变换阈值
         *
         * @param matrix 需要变换的矩阵
         */
        public void scaleThreshold(Matrix matrix) {
            // Both coordinates hold the threshold, and the component for the tested axis is kept.
            // Example: threshold 50 with scale (2, 3) becomes 150 when thresholdFromY, else 100.
            // Each call scales the current value again.
            float[] pointTh = new float[]{threshold, threshold};
            matrix.mapPoints(pointTh);
            if (thresholdFromY) {
                setThreshold(pointTh[1]);
            } else {
                setThreshold(pointTh[0]);
            }
        }

        public void setLines(List<LayoutLine> lines) {
            this.lines = lines;
        }

        public void setGreaterThan(LineChangeType greaterThan) {
            this.greaterThan = greaterThan;
        }

        public void setLessThan(LineChangeType lessThan) {
            this.lessThan = lessThan;
        }

        public void setMoveLine(LayoutLine moveLine) {
            this.moveLine = moveLine;
        }

        public void setPadding(float padding) {
            this.padding = padding;
        }

        public void setPaddingMode(LineChangeType paddingMode) {
            this.paddingMode = paddingMode;
        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        public void setThresholdFromY(boolean thresholdFromY) {
            this.thresholdFromY = thresholdFromY;
        }

    }


    /**
     * 根据已知的直线系数计算直线交点
     *
     * @param l1 直线1
     * @param l2 直线2
     * @return 交点坐标
     */
    private PointF computeIntersection(LayoutLine l1, LayoutLine l2) {
        // Solves coefA·x + coefB·y + constant = 0 for both lines by Cramer's rule. Example: x =
        // 100 (1, 0, -100) and y = 50 (0, 1, -50) give denominator 1 and the point (100, 50).
        // Parallel lines make the denominator zero, so float division yields infinity or NaN.
        float x = (l1.coefB * l2.constant - l2.coefB * l1.constant) / (l1.coefA * l2.coefB - l2.coefA * l1.coefB);
        float y = (l1.constant * l2.coefA - l2.constant * l1.coefA) / (l1.coefA * l2.coefB - l2.coefA * l1.coefB);

        return new PointF(x, y);
    }

    /**
     * Matches by getId with ==, not by equals or reference, so distinct objects sharing an id
     * count as present.
     */
    public static boolean containsLine(List<LayoutLine> lineList, LayoutLine layoutLine) {
        if (lineList == null || layoutLine == null) {
            return false;
        }
        for (LayoutLine candidate : lineList) {

            if (candidate.getId() == layoutLine.getId()) {
                return true;
            }

        }
        return false;
    }

    public List<LayoutLine> getLines() {
        return lines;
    }

    public List<PointF> getIntersectionPoints() {
        return intersectionPoints;
    }

    public void setLines(List<LayoutLine> lines) {
        this.lines = lines;
    }

    public void setLineMap(Map<LayoutLine, LayoutLine> lineMap) {
        this.lineMap = lineMap;
    }

    @Override
    public void setPosition(float rx, float ry) {
        // Scales every line this style uses by (rx, ry) in place. The space group's scaled list is
        // shared, so a line already scaled through another style or group is skipped rather than
        // scaled twice.
        Matrix scaleMa = new Matrix();
        scaleMa.setScale(rx, ry);


        // Lines are appended here as they are scaled, so later checks in this method also see
        // them.
        List<LayoutLine> scaledLines = spaceGroup.getScaledLines();
        for (LayoutLine layoutLine : getLines()) {
            if (containsLine(scaledLines, layoutLine)) {
                continue;
            }

            scaledLines.add(scaleLine(layoutLine, scaleMa, spaceGroup.getInteriorWidth(), spaceGroup.getInteriorHeight()));

        }

        for (MoveChangeGroup moveChangeGroup : moveChangeGroups) {

            // Thresholds are not tracked in the shared list, so each call to setPosition rescales
            // them again.
            moveChangeGroup.scaleThreshold(scaleMa);

            List<LayoutLine> moveLines = moveChangeGroup.getLines();
            if (moveLines != null) {

                for (LayoutLine layoutLine : moveLines) {
                    if (containsLine(scaledLines, layoutLine)) {
                        continue;
                    }

                    scaledLines.add(scaleLine(layoutLine, scaleMa, spaceGroup.getInteriorWidth(), spaceGroup.getInteriorHeight()));
                }
            }


            //移动线段

            if (moveChangeGroup.getMoveLine() != null && !containsLine(scaledLines, moveChangeGroup.getMoveLine())) {
                scaledLines.add(scaleLine(moveChangeGroup.getMoveLine(), scaleMa, spaceGroup.getInteriorWidth(), spaceGroup.getInteriorHeight()));
            }


        }
    }

    /**
     * Mutates and returns the same line. Example: scale (2, 3) on a vertical line from (10, 0) to
     * (10, 100) with start 0 and end 100 gives points (20, 0) and (20, 300), start 0 and end 300.
     */
    public static LayoutLine scaleLine(LayoutLine layoutLine, Matrix scaleMa, float width, float height) {
        layoutLine.reset();
        layoutLine.width = width;
        layoutLine.height = height;


        PointF sp = layoutLine.getStartPoint();
        PointF ep = layoutLine.getEndPoint();

        float[] point = new float[]{
                sp.x, sp.y, ep.x, ep.y
        };


        scaleMa.mapPoints(point);

        // Endpoints are mapped as two points in one array, so both get the same matrix.
        layoutLine.setPoints(point[0], point[1], point[2], point[3]);

        float[] pointStart;
        float[] pointEnd;
        // start and end are single values along the line's own axis, so they are packed into the
        // matching coordinate of a point and read back from it after mapping.
        if (layoutLine.vertical) {
            pointStart = new float[]{
                    0, layoutLine.start
            };
            pointEnd = new float[]{
                    0, layoutLine.end
            };
        } else {
            pointStart = new float[]{
                    layoutLine.start, 0
            };
            pointEnd = new float[]{
                    layoutLine.end, 0
            };
        }


        scaleMa.mapPoints(pointStart);

        scaleMa.mapPoints(pointEnd);


        if (layoutLine.vertical) {

            layoutLine.setStart(pointStart[1]);
            layoutLine.setEnd(pointEnd[1]);

        } else {

            layoutLine.setStart(pointStart[0]);
            layoutLine.setEnd(pointEnd[0]);
        }
        // Called after all fields are set so the line can recompute whatever depends on its new
        // points.
        layoutLine.refresh();


        return layoutLine;
    }


    /**
     * 判断点是否在两点构成的矩形区间内
     *
     * @return 是否在区间内
     */
    private boolean isBetween(PointF s, PointF e, PointF p) {

        float sx = Math.min(s.x, e.x);
        float ex = Math.max(s.x, e.x);

        float sy = Math.min(s.y, e.y);
        float ey = Math.max(s.y, e.y);

        // Inclusive on every side, so a point exactly on the box edge counts as between.
        return sx <= p.x && p.x <= ex && sy <= p.y && p.y <= ey;
    }

    /**
     * 生成路径
     */
    public void rebuildPath() {

        // Two passes intersect neighbouring lines: the first writes each line's intersection and
        // intersectionPoints, the second, over clones, gives the vertices for the outline. Then
        // bounds are stored, the box is expanded by blurRadius, and the path is rebuilt relative
        // to that box and scaled.
        vertexPoints.clear();
        handlePoints.clear();
        intersectionPoints.clear();

        outlinePath.reset();

        for (int i = 0; i < lines.size(); i++) {
            LayoutLine l1 = lines.get(i);
            LayoutLine l2;
            if (i == lines.size() - 1) {
                l2 = lines.get(0);
            } else {
                l2 = lines.get(i + 1);
            }

            PointF ip = computeIntersection(l1, l2);
            // Each line receives a separate copy from two calls, so later edits to one do not
            // affect the other; the second call on a line overwrites the first.
            l1.setIntersection(new PointF(ip.x, ip.y));
            l2.setIntersection(new PointF(ip.x, ip.y));

            vertexPoints.add(ip);
            intersectionPoints.add(new PointF(ip.x, ip.y));
        }

        // The outline is built from clones, so work on rectList cannot alter the original lines.
        List<LayoutLine> rectList = new ArrayList<>();
        try {

            for (LayoutLine layoutLine : lines) {
                // If a clone throws, rectList keeps only the lines cloned so far, and the outline
                // gets fewer vertices.
                rectList.add(layoutLine.clone());
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        vertexPoints.clear();
        outlinePath.reset();
        // 计算交点
        boolean first = true;
        // Recomputes the same vertices from the clones into the cleared vertexPoints, tracing a
        // straight-edged path only to measure its bounds.
        for (int i = 0; i < rectList.size(); i++) {
            LayoutLine l1 = rectList.get(i);
            LayoutLine l2;
            if (i == rectList.size() - 1) {
                l2 = rectList.get(0);
            } else {
                l2 = rectList.get(i + 1);
            }

            PointF ip = computeIntersection(l1, l2);
            vertexPoints.add(ip);

            if (first) {
                outlinePath.moveTo(ip.x, ip.y);
                first = false;
            } else {
                outlinePath.lineTo(ip.x, ip.y);
            }

        }
        outlinePath.close();
        // 计算路径的边界
        RectF boundingBox = new RectF();
        // The exact polygon bounds become the location rect before blur padding is added.
        outlinePath.computeBounds(boundingBox, false);
        setLocationRect(boundingBox);


        // 清空原有的路径
        outlinePath.reset();

        // 边界框本身向外扩展
        RectF outlineBox = boundingBox;
        // outlineBox is the same object as boundingBox, so this expands that rect. Example: bounds
        // (10, 20, 110, 70) with blurRadius 5 become (5, 15, 115, 75).
        outlineBox.left -= blurRadius;
        outlineBox.top -= blurRadius;
        outlineBox.right += blurRadius;
        outlineBox.bottom += blurRadius;


        // Rounded branch: each corner is cut back along both adjacent edges and bridged with a
        // quadratic curve.
        if (this.roundScale != 0) {
            // 根据圆角半径和点序列生成圆滑相连的路径
            float max = Math.max(bounds.width(), bounds.height());
            // Comes from bounds, so updateSpaceShape must have run; with zero bounds every radius
            // is zero.
            float halfExtent = max / 2f;

            first = true;
            for (int i = 0; i < rectList.size(); i++) {
                LayoutLine layoutLine = rectList.get(i);

                // Vertex moved into outline-box coordinates so the path starts near the origin.
                PointF point = new PointF(vertexPoints.get(i).x - outlineBox.left, vertexPoints.get(i).y - outlineBox.top);

                LayoutLine nextLayoutLine;
                PointF nextPoint;
                if (i == rectList.size() - 1) {
                    nextLayoutLine = rectList.get(0);
                    nextPoint = new PointF(vertexPoints.get(0).x - outlineBox.left, vertexPoints.get(0).y - outlineBox.top);
                } else {
                    nextLayoutLine = rectList.get(i + 1);
                    nextPoint = new PointF(vertexPoints.get(i + 1).x - outlineBox.left, vertexPoints.get(i + 1).y - outlineBox.top);
                }

                // Line i runs from vertex i-1 to vertex i, so the previous vertex (wrapping to the
                // last for i = 0) fixes the direction of the cut on the incoming edge.
                PointF preEndPoint;
                if (i == 0) {
                    preEndPoint = new PointF(vertexPoints.get(vertexPoints.size() - 1).x - outlineBox.left, vertexPoints.get(vertexPoints.size() - 1).y - outlineBox.top);
                } else {
                    preEndPoint = new PointF(vertexPoints.get(i - 1).x - outlineBox.left, vertexPoints.get(i - 1).y - outlineBox.top);
                }

                PointF curveStart = new PointF(-1, -1);

                // 计算中心点
                PointF corner = new PointF(vertexPoints.get(i).x - outlineBox.left, vertexPoints.get(i).y - outlineBox.top);

                // 计算结束点
                PointF curveEnd = new PointF(-1, -1);


                // Example: roundScale 0.1 and halfExtent 400 give 40; an edge 60 long clamps it to
                // 30, so the cuts from both ends of an edge cannot overlap.
                float radius = roundScale * halfExtent;
                double pathLength = Math.sqrt(Math.pow(point.x - preEndPoint.x, 2) + Math.pow(point.y - preEndPoint.y, 2));
                if (pathLength / 2 < radius) {
                    radius = ((float) pathLength) / 2;
                }

                //计算线段的端点从哪开始
                if (layoutLine.getStartPoint().x == layoutLine.getEndPoint().x) {

                    // Vertical incoming edge: try the point radius above the corner first.
                    curveStart.x = corner.x;
                    curveStart.y = corner.y - radius;

                    float minY = Math.min(point.y, preEndPoint.y);
                    float maxY = Math.max(point.y, preEndPoint.y);
                    // If that point is outside the edge's y range, the cut belongs below the
                    // corner instead. The upper bound is exclusive.
                    if (!(minY <= curveStart.y && curveStart.y < maxY)) {
                        curveStart.y = corner.y + radius;
                    }

                } else if (layoutLine.getStartPoint().y == layoutLine.getEndPoint().y) {


                    curveStart.y = corner.y;
                    curveStart.x = corner.x - radius;

                    float minX = Math.min(point.x, preEndPoint.x);
                    float maxX = Math.max(point.x, preEndPoint.x);
                    if (!(minX <= curveStart.x && curveStart.x < maxX)) {
                        curveStart.x = corner.x + radius;
                    }

                } else {


                    // 计算线段的y
                    double y = radius / Math.sin(Math.toRadians(90));

                    // 计算新点的坐标
                    double x1 = Math.abs(Math.sin(Math.toRadians(90 - layoutLine.angle)) * y);
                    // Because y is just radius (sin 90° is 1), x1 = |cos(angle)|·radius and y1 =
                    // |sin(angle)|·radius, with angle in degrees; angle 45 and radius 40 give
                    // about 28.28 each.
                    double y1 = Math.abs(Math.sin(Math.toRadians(layoutLine.angle)) * y);


                    // Slope sign picks which diagonal direction moves back along the edge; if
                    // isBetween shows the guess left the segment, the opposite direction is used.
                    if (layoutLine.slope < 0) {
                        curveStart.x = corner.x - (float) x1;
                        curveStart.y = corner.y + (float) y1;
                    } else {
                        curveStart.x = corner.x - (float) x1;
                        curveStart.y = corner.y - (float) y1;
                    }

                    if (!isBetween(point, preEndPoint, curveStart)) {
                        if (layoutLine.slope < 0) {
                            curveStart.x = corner.x + (float) x1;
                            curveStart.y = corner.y - (float) y1;
                        } else {
                            curveStart.x = corner.x + (float) x1;
                            curveStart.y = corner.y + (float) y1;
                        }
                    }


                }


                // Radius is recomputed for the outgoing edge from vertex i to the next vertex,
                // which may be shorter than the incoming one.
                radius = roundScale * halfExtent;
                pathLength = Math.sqrt(Math.pow(point.x - nextPoint.x, 2) + Math.pow(point.y - nextPoint.y, 2));
                if (pathLength / 2 < radius) {
                    radius = ((float) pathLength) / 2;
                }

                //计算线段的端点结束在哪
                if (nextLayoutLine.getStartPoint().x == nextLayoutLine.getEndPoint().x) {

                    // Same search as for curveStart, but along line i+1 toward the next vertex.
                    curveEnd.x = corner.x;
                    curveEnd.y = corner.y - radius;

                    float minY = Math.min(point.y, nextPoint.y);
                    float maxY = Math.max(point.y, nextPoint.y);
                    if (!(minY <= curveEnd.y && curveEnd.y < maxY)) {
                        curveEnd.y = corner.y + radius;
                    }

                } else if (nextLayoutLine.getStartPoint().y == nextLayoutLine.getEndPoint().y) {

                    curveEnd.y = corner.y;
                    curveEnd.x = corner.x - radius;

                    float minX = Math.min(point.x, nextPoint.x);
                    float maxX = Math.max(point.x, nextPoint.x);
                    if (!(minX <= curveEnd.x && curveEnd.x < maxX)) {
                        curveEnd.x = corner.x + radius;
                    }

                } else {

                    // 计算线段的y
                    double y = radius / Math.sin(Math.toRadians(90));

                    // 计算新点的坐标
                    double x2 = Math.abs(Math.sin(Math.toRadians(90 - nextLayoutLine.angle)) * y);
                    double y2 = Math.abs(Math.sin(Math.toRadians(nextLayoutLine.angle)) * y);


                    // Signs mirror the curveStart case, since the outgoing cut moves forward from
                    // the corner.
                    if (nextLayoutLine.slope < 0) {
                        curveEnd.x = corner.x + (float) x2;
                        curveEnd.y = corner.y - (float) y2;
                    } else {
                        curveEnd.x = corner.x + (float) x2;
                        curveEnd.y = corner.y + (float) y2;
                    }

                    if (!isBetween(point, nextPoint, curveEnd)) {
                        if (nextLayoutLine.slope < 0) {
                            curveEnd.x = corner.x - (float) x2;
                            curveEnd.y = corner.y + (float) y2;
                        } else {
                            curveEnd.x = corner.x - (float) x2;
                            curveEnd.y = corner.y - (float) y2;
                        }
                    }


                }


                // Each corner adds a straight segment to curveStart, then a quadratic curve through
                // the vertex as control to curveEnd. handlePoints gains three absolute points per
                // vertex.
                if (first) {
                    outlinePath.moveTo(curveStart.x, curveStart.y);
                    first = false;
                } else {
                    outlinePath.lineTo(curveStart.x, curveStart.y);
                }


                outlinePath.quadTo(
                        corner.x, corner.y,
                        curveEnd.x, curveEnd.y
                );

                // Converted back to absolute coordinates by adding the box origin.
                handlePoints.add(new PointF(curveStart.x + outlineBox.left, curveStart.y + outlineBox.top));
                handlePoints.add(new PointF(corner.x + outlineBox.left, corner.y + outlineBox.top));
                handlePoints.add(new PointF(curveEnd.x + outlineBox.left, curveEnd.y + outlineBox.top));


            }
        } else {
            // 根据点序列计算路径

            first = true;
            // Sharp-corner branch: plain polygon through the vertices in box-relative coordinates.
            for (PointF point : vertexPoints) {
                PointF originPoint = new PointF(point.x - outlineBox.left, point.y - outlineBox.top);

                if (first) {
                    outlinePath.moveTo(originPoint.x, originPoint.y);
                    first = false;
                } else {
                    outlinePath.lineTo(originPoint.x, originPoint.y);
                }
            }
        }


        outlinePath.close();


        // Normalises the path so the box's longer side maps to 2000 units. Example: a 500 by 250
        // box gives scale 4.
        float scale = 2000f / Math.max(outlineBox.width(), outlineBox.height());

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        outlinePath.transform(matrix);

        clipPath.reset();

        // clipPath receives a copy of the already scaled outline.
        clipPath.addPath(outlinePath);

        // Runs last so the space refreshes against the finished paths.
        refreshSpace();
    }

    /**
     * The new group starts with an empty lines list and null move line, so applyThreshold does
     * nothing until setMoveLine is called.
     */
    public MoveChangeGroup addMoveGroup() {
        MoveChangeGroup moveChangeGroup = new MoveChangeGroup();
        moveChangeGroups.add(moveChangeGroup);
        return moveChangeGroup;
    }

    /**
     * rebuildPath reads the lines ring, so the outline reflects insertions or removals made here
     * only if it runs afterwards.
     */
    public void updateMoveGroups() {
        if (moveChangeGroups != null) {

            for (MoveChangeGroup moveChangeGroup : moveChangeGroups) {
                moveChangeGroup.applyThreshold();
            }

        }
    }

    public void applyPadding(float padding) {

    }

    /**
     * Memento held by restoreFromMemento until applyStyleMemento can resolve its line names
     * against the space group.
     */
    private PolygonSpaceStyleMeo styleMemento;

    /**
     * Rebuilds the ring and groups from the pending memento by looking up line names in
     * spaceGroup.getLayoutLines(). Names with no match are skipped. Without a space group, both
     * lists are cleared and the memento is still discarded.
     */
    public void applyStyleMemento() {
        if (styleMemento == null) {
            return;
        }


        List<String> lineListNames = styleMemento.getLineListName();
        if (lines != null) {
            lines.clear();
        }
        if (spaceGroup != null) {

            for (String name : lineListNames) {
                for (LayoutLine layoutLine : spaceGroup.getLayoutLines()) {
                    // The first line with a matching name wins; equals throws if a space-group
                    // line has a null name.
                    if (layoutLine.getName().equals(name)) {
                        if (lines == null) {
                            lines = new ArrayList<>();
                        }
                        lines.add(layoutLine);
                        break;
                    }
                }
            }
        }

        List<MoveChangeLineMeo> moveChangeLineMeos = styleMemento.getMoveChangeLineMeos();
        if (moveChangeGroups != null) {
            moveChangeGroups.clear();
        }
        if (spaceGroup != null) {
            for (MoveChangeLineMeo moveChangeLineMeo : moveChangeLineMeos) {
                MoveChangeGroup moveChangeGroup = new MoveChangeGroup();

                List<LayoutLineMeo> changeLinesMeos = moveChangeLineMeo.getChangeLines();
                List<LayoutLine> changeLines = new ArrayList<>();
                for (LayoutLineMeo layoutLineMeo : changeLinesMeos) {
                    // Change lines are rebuilt as new objects from stored points, unlike ring
                    // lines, which are looked up.
                    LayoutLine layoutLine = new LayoutLine(layoutLineMeo.getName(), layoutLineMeo.getPointStart()[0], layoutLineMeo.getPointStart()[1], layoutLineMeo.getPointEnd()[0], layoutLineMeo.getPointEnd()[1]);

                    layoutLine.setPublic(layoutLineMeo.isPublic());

                    // The previous line must resolve to a space-group line, since insertLines
                    // positions each change line after it in the ring.
                    if (layoutLineMeo.getPreviousLineName() != null) {
                        for (LayoutLine candidate : spaceGroup.getLayoutLines()) {
                            if (candidate.getName().equals(layoutLineMeo.getPreviousLineName())) {
                                layoutLine.setPreviousLine(candidate);
                                break;
                            }
                        }
                    }

                    changeLines.add(layoutLine);
                }
                moveChangeGroup.setLines(changeLines);


                if (moveChangeLineMeo.getMoveLineName() != null) {
                    for (LayoutLine candidate : spaceGroup.getLayoutLines()) {
                        if (candidate.getName().equals(moveChangeLineMeo.getMoveLineName())) {
                            moveChangeGroup.setMoveLine(candidate);
                            break;
                        }
                    }
                }

                moveChangeGroup.setGreaterThan(moveChangeLineMeo.getGreaterThan());
                moveChangeGroup.setLessThan(moveChangeLineMeo.getLessThan());
                moveChangeGroup.setPadding(moveChangeLineMeo.getPadding());
                moveChangeGroup.setPaddingMode(moveChangeLineMeo.getPaddingMode());
                moveChangeGroup.setThreshold(moveChangeLineMeo.getThreshold());
                moveChangeGroup.setThresholdFromY(moveChangeLineMeo.isThresholdFromY());

                if (moveChangeGroups == null) {
                    moveChangeGroups = new ArrayList<>();
                }

                moveChangeGroups.add(moveChangeGroup);

            }

        }
        // Cleared so a later call does nothing until another memento is restored.
        styleMemento = null;


    }


    /**
     * These touch and size overrides have empty bodies, so this style changes only through
     * setPosition, the move groups and rebuildPath.
     */
    @Override
    public void onTouchDown(GestureListener gestureListener) {

    }

    @Override
    public void onTouchMove(GestureListener gestureListener) {

    }

    @Override
    public void onTouchUp(GestureListener gestureListener) {

    }

    @Override
    public void onTouchCancel(GestureListener gestureListener) {

    }

    @Override
    public void setSpaceWidth(float width) {

    }

    @Override
    public void setSpaceHeight(float height) {

    }

    @Override
    public void setSpaceScale(float spaceScale) {

    }

    @Override
    public void setSpaceRotation(float rotation) {

    }



    /**
     * Returns the scaled outline copy, which stays empty until rebuildPath has run.
     */
    @Override
    public Path getOutlinePath() {
        return clipPath;
    }

    @Override
    public Path getClipPath() {
        // This style supplies no separate clip path.
        return null;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Only a polygon memento is kept; applying it is deferred to applyStyleMemento.
        super.restoreFromMemento(objectMemento);

        if (!(objectMemento instanceof PolygonSpaceStyleMeo)) {
            return;
        }

        styleMemento = (PolygonSpaceStyleMeo) objectMemento;

    }

    @Override
    protected BaseSpaceStyleMeo createStyleMemento() {
        // Stores ring lines by name only and change lines with full points, public flag and
        // previous-line name, matching what applyStyleMemento reads back.
        PolygonSpaceStyleMeo polygonSpaceStyleMeo = new PolygonSpaceStyleMeo();

        List<String> lineListNames = new ArrayList<>();
        if (lines != null) {
            for (LayoutLine layoutLine : lines) {
                lineListNames.add(layoutLine.getName());
            }
        }

        polygonSpaceStyleMeo.setLineListName(lineListNames);

        List<MoveChangeLineMeo> moveChangeLineMeos = new ArrayList<>();
        if (moveChangeGroups != null) {
            for (MoveChangeGroup moveChangeGroup : moveChangeGroups) {

                MoveChangeLineMeo moveChangeLineMeo = new MoveChangeLineMeo();
                List<LayoutLineMeo> changeLinesMeos = new ArrayList<>();
                // Each group must have a non-null lines list here, as no check is made.
                for (LayoutLine layoutLine : moveChangeGroup.getLines()) {
                    LayoutLineMeo layoutLineMeo = new LayoutLineMeo();
                    layoutLineMeo.setName(layoutLine.getName());
                    layoutLineMeo.setPointStart(new float[]{layoutLine.getStartPoint().x, layoutLine.getStartPoint().y});
                    layoutLineMeo.setPointEnd(new float[]{layoutLine.getEndPoint().x, layoutLine.getEndPoint().y});
                    layoutLineMeo.setPublic(layoutLine.isPublic());

                    if (layoutLine.getPreviousLine() != null) {
                        layoutLineMeo.setPreviousLineName(layoutLine.getPreviousLine().getName());
                    }
                    changeLinesMeos.add(layoutLineMeo);
                }
                moveChangeLineMeo.setChangeLines(changeLinesMeos);

                if (moveChangeGroup.getMoveLine() != null) {
                    moveChangeLineMeo.setMoveLineName(moveChangeGroup.getMoveLine().getName());
                }

                moveChangeLineMeo.setGreaterThan(moveChangeGroup.greaterThan);
                moveChangeLineMeo.setLessThan(moveChangeGroup.lessThan);
                moveChangeLineMeo.setPadding(moveChangeGroup.getPadding());
                moveChangeLineMeo.setPaddingMode(moveChangeGroup.getPaddingMode());
                moveChangeLineMeo.setThreshold(moveChangeGroup.getThreshold());
                moveChangeLineMeo.setThresholdFromY(moveChangeGroup.isThresholdFromY());
                moveChangeLineMeos.add(moveChangeLineMeo);
            }

        }

        polygonSpaceStyleMeo.setMoveChangeLineMeos(moveChangeLineMeos);

        return polygonSpaceStyleMeo;
    }

    @Override
    public boolean isLocked() {
        // Always reports locked.
        return true;
    }

    @Override
    public SpaceStyle instanceClone() {
        // The new lists hold the same line and group objects. The groups remain inner instances of
        // this layout, so their insert and remove calls act on this layout's list, not the
        // clone's.
        ControlLayout controlLayout = new ControlLayout();

        controlLayout.lines = new ArrayList<>(lines);
        controlLayout.moveChangeGroups = new ArrayList<>(moveChangeGroups);
        controlLayout.bounds = new RectF(bounds);

        return controlLayout;
    }

    @Override
    public void updateSpaceShape() {
        // Must precede rebuildPath for corner radii to use the current interior size.
        bounds.set(0, 0, space.getInteriorWidth(), space.getInteriorHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {

        // Fills the scaled outline; the stroke is added only when the space group has non-zero
        // padding.
        canvas.drawPath(outlinePath, fillPaint);

        if (spaceGroup != null && spaceGroup.getSpacePadding() != 0) {
            canvas.drawPath(outlinePath, strokePaint);
        }

    }
}
