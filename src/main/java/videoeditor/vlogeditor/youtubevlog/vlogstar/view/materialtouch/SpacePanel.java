/*
 * Drives touch editing of one collage cell. On every project update it rebuilds the cell's screen
 * outline and two matrices: one maps shape coordinates to the screen, the other maps screen points
 * back to shape coordinates. onDraw draws a dashed outline, then short handles on edges shared
 * with layout control lines. A single-finger ACTION_DOWN picks the control line under the finger;
 * while one is held, scrolls drag that line and pinch or twist gestures are refused. Otherwise
 * scrolls, pinches and twists transform the material chosen by getTransformMaterial. onInit must
 * run before drawing or updating, because it creates the paints, path and matrices that the other
 * methods use.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.playback.ProjectEditor;
import gesture.RotationDetector;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.ControlLayout;
import biz.renvania.ffplayerlibx.collage.RectSpaceStyle;
import biz.renvania.ffplayerlibx.collage.ShapeSpaceStyle;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import com.fentalix.onlinemusic.R;

import timeline.ShapeConverter;
import timeline.QuadShape;

import layoutcontrol.HorizontalControl;
import layoutcontrol.VerticalControl;
import layoutcontrol.GestureListener;
import layoutcontrol.LayoutLine;
import layoutcontrol.TiltControl;

import geometry.Transform;
import utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.CollageView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;

/**
 * 布局格子触控面板
 */
public class SpacePanel extends BasePanel {

    /**
     * Taken from touchView in onInit and used only to resolve colors and dp-to-px conversions.
     */
    protected Context context;

    /**
     * 操作线起止点
     */
    private PointF startPoint = new PointF(), endPoint = new PointF();

    private float padding = 100.0f;

    /**
     * 短边 比例
     */
    private float shortScale = 0.42f;

    /**
     * 提示线 宽度
     */
    private float longStrokeWidth = 2.5f;
    //短线宽度
    private float shortStrokeWidth = 8.0f;
    /**
     * Converted from dp to px in onInit. paint3 draws with this width on top of the wider paint2
     * stroke, so each handle shows as a touch-colored line with a hint-colored rim.
     */
    private float frontStrokeWidth = 4.0f;

    //操作线颜色
    private int hintLineColor;
    /**
     * The dashed outline's stroke width: 1.5 dp converted to px in onInit.
     */
    private int profileWidth;

    /**
     * paint draws the dashed outline, paint1 thin hint lines, and paint2 and paint3 the wide
     * under-stroke and narrower over-stroke of each handle.
     */
    private Paint paint, paint1, paint2, paint3;
    /**
     * Re-read from spaceMaterial on every updateTransformPanel. It decides between polygon and
     * rectangle handles, and whether a scale or drag moves the cell or its child.
     */
    private SpaceStyle spaceStyle;

    /**
     * Set true in onInit. onDraw draws handles when this or moveControl is set.
     */
    private boolean isShowMoveControl;

    /**
     * Reused buffer that spaceMaterial fills with the cell's rectangle in shape coordinates on
     * each draw; shape2screenMat maps it to the screen.
     */
    private RectF locationRect = new RectF();

    /**
     * 显示路径
     */
    protected Path path;
    //实线
    private float fullLine;
    //虚线
    private float dottedLine;

    /**
     * The cell's corner vertices in screen pixels, rebuilt on each update. It supplies the center,
     * edge lengths and angle used to build path.
     */
    protected QuadShape screenShape;
    /**
     * Converts the cell's vertices relative to its parent, and from shape units to pixels for a
     * given canvas width.
     */
    protected ShapeConverter measure;
    /**
     * Captured once in onInit and used for vertex conversion and layoutScale. convertScreenMat and
     * convertShapeMat re-read the parent on each call instead.
     */
    protected BaseMaterial2 parentPart;

    /**
     * Assigned only when selectMaterial is a SpaceMaterial. The rest of the panel dereferences it
     * without checks, so this panel requires a SpaceMaterial selection.
     */
    private SpaceMaterial spaceMaterial;
    /**
     * The cell's first child, when that child is a TextureMaterial, picked in
     * updateTransformPanel. The image buttons edit it and only request a render while it is null.
     */
    private TextureMaterial textureMaterial;
    /**
     * The parent's x scale. onScroll divides by it, so when the layout is shown at 2x the same
     * finger movement gives half the shape-space step.
     */
    private float layoutScale;

    protected ProjectEditor projectX;

    /**
     * The control line grabbed at ACTION_DOWN, cleared at ACTION_UP. While non-null, scrolls move
     * this line and confirmScale and confirmRotate return false.
     */
    private GestureListener moveControl;
    private Matrix shape2screenMat;//从形状坐标到屏幕坐标的矩阵
    /**
     * Built by convertShapeMat. getTouchControl maps touch points through it before hit-testing
     * control lines in shape coordinates.
     */
    private Matrix screen2shapeMat;//从屏幕坐标到形状坐标的矩阵

    /**
     * 长按的点
     */
    private PointF longTouchPoint = new PointF();
    /**
     * The latest event passed to onTouchEvent. The confirm methods read its pointer count, so they
     * return false until the first touch arrives.
     */
    private MotionEvent event;

    /**
     * 变换操作中为true
     */
    private boolean isTrnasFlag = false;

    /**
     * Created in onInit, so getGestureListener returns null before initialization.
     */
    private MyGestureListener gestureListener;

    /**
     * Builds a Region from the path, clipped to the path's own bounds, and tests the touch point
     * after truncating it to ints; for example, (10.7, 5.2) is tested as (10, 5). A null path
     * never contains the point.
     */
    public boolean containsTouchPath(Path path, float touchX, float touchY) {
        Region region = new Region();
        if (path != null) {
            RectF rectTemp = new RectF();
            path.computeBounds(rectTemp, true);
            region.setPath(path, new Region(
                    (int) rectTemp.left, (int) rectTemp.top,
                    (int) rectTemp.right, (int) rectTemp.bottom));
            return region.contains((int) touchX, (int) touchY);
        } else {
            return false;
        }
    }

    /**
     * Callback fired when a long press lands inside the cell's outline.
     */
    public interface SpacePanelListener {
        void onLongPress(SpacePanel panel, BaseMaterial2 mMaterial);
    }

    private SpacePanelListener spacePanelListener;

    /**
     * Holds a single listener; each call replaces the previous one, and null turns long-press
     * reporting off.
     */
    public void setSpacePanelListener(SpacePanelListener listener) {
        this.spacePanelListener = listener;
    }

    /**
     * isDown makes a tap-up count only after this listener saw the matching down.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean isDown = false;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isDown = true;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // The point is stored before the outline test, so getLongTouchPoint also reports long
            // presses that fell outside the cell.
            longTouchPoint.set(event.getX(), event.getY());
            if (spacePanelListener != null) {
                if (containsTouchPath(path, event.getX(), event.getY())) {
                    spacePanelListener.onLongPress(SpacePanel.this, selectMaterial);
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (confirmScroll(e1, e2, distanceX, distanceY)) {
                // Shape space spans 2000 units across shapeCanvasRect's width. With a 1000 px
                // canvas and layoutScale 2, xScale = 2 / 2 = 1, so distanceX 10 becomes x = -10. y
                // keeps the detector's sign: onPostTranslate negates it for control lines, and
                // transform flips it for child materials.
                float xScale = 2000.0f / shapeCanvasRect.width();
                xScale = xScale / layoutScale;
                float x = -(distanceX * xScale);
                float y = distanceY * xScale;
                onPostTranslate(x, y);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap on the cell while it is active at the current play time hands control to the
            // material chooser panel.
            if (confirmSingleTapUp(event) && isDown) {
                touchView.setNowPanel(touchView.getMaterialChooser());
            }
            isDown = false;

            return true;
        }
    }

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    /**
     * Only stores the editor; all setup that needs the view or the selection happens in onInit.
     */
    public SpacePanel(ProjectEditor projectX) {
        this.projectX = projectX;
    }

    @Override
    protected void onInit() {
        // Relies on touchView and selectMaterial being set before onInit runs.
        context = touchView.getContext();
        screenShape = new QuadShape(selectMaterial);
        parentPart = selectMaterial.getParent();
        measure = new ShapeConverter(selectMaterial);

        // The three gesture listeners are created together, so the detector getters return null
        // until onInit has run.
        gestureListener = new MyGestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();

        if (selectMaterial instanceof SpaceMaterial) {
            spaceMaterial = (SpaceMaterial) selectMaterial;
        }

        spaceStyle = spaceMaterial.getSpaceStyle();

        //显示的路径
        path = new Path();

        hintLineColor = context.getResources().getColor(R.color.hint_control_line_color);

        // Converts the dp defaults in place, so these fields hold pixels from here on.
        longStrokeWidth = DensityUtil.dip2px(context, longStrokeWidth);
        shortStrokeWidth = DensityUtil.dip2px(context, shortStrokeWidth);
        profileWidth = DensityUtil.dip2px(context, 1.5f);
        frontStrokeWidth = DensityUtil.dip2px(context, frontStrokeWidth);

        //实线
        fullLine = DensityUtil.dip2px(context, 5);
        //虚线
        dottedLine = DensityUtil.dip2px(context, 5);

        //边框
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.select_border_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(profileWidth);
        // Dashes of 5 dp drawn with 5 dp gaps, repeated along the outline.
        paint.setPathEffect(new DashPathEffect(new float[]{fullLine, dottedLine, fullLine, dottedLine}, 0));

        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(hintLineColor);
        paint1.setStrokeWidth(longStrokeWidth);
        paint1.setStrokeCap(Paint.Cap.ROUND);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(hintLineColor);
        paint2.setStrokeWidth(shortStrokeWidth);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(context.getResources().getColor(R.color.touch_line_color));
        paint3.setStrokeWidth(frontStrokeWidth);
        paint3.setStrokeCap(Paint.Cap.ROUND);

        // Both matrices start as identity and are filled by updateTransformPanel.
        shape2screenMat = new Matrix();
        screen2shapeMat = new Matrix();

        isShowMoveControl = true;

    }

    //绘制形状(canvas)的a,b边
    private void drawThumbLine(Canvas canvas, PointF a, PointF b) {
        // Maps both shape-space endpoints to screen space in one call, then strokes twice, wide
        // then narrow, to draw the two-tone handle.
        float[] pts = new float[]{a.x, a.y, b.x, b.y};
        shape2screenMat.mapPoints(pts);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint2);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint3);
    }

    //绘制矩形形状的操作(控制)线
    private void drawRectSpace(Canvas canvas) {
        // Each side is 1 when a layout control line touches that edge of this cell; only those
        // edges get a handle.
        Rect orientation = getShowOrientation();
        spaceMaterial.fillLocationRect(locationRect);
        RectF dstF = locationRect;
        //左线
        if (orientation.left == 1) {
            startPoint.x = dstF.left;
            startPoint.y = dstF.top + padding;
            endPoint.x = dstF.left;
            endPoint.y = dstF.bottom - padding;

            // The handle keeps the middle 1 - 2 × 0.42 = 16% of the edge. For a 1000-unit-tall
            // cell, it runs from top + 420 to bottom - 420, 160 units long.
            startPoint.y = dstF.top + dstF.height() * shortScale;
            endPoint.y = dstF.bottom - dstF.height() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }
        //右线
        if (orientation.right == 1) {
            startPoint.x = dstF.right;
            startPoint.y = dstF.top + padding;
            endPoint.x = dstF.right;
            endPoint.y = dstF.bottom - padding;
            startPoint.y = dstF.top + dstF.height() * shortScale;
            endPoint.y = dstF.bottom - dstF.height() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }
        //上线
        if (orientation.top == 1) {
            // Horizontal edges use the cell's width in the same way, so each handle stays centered
            // on its edge.
            startPoint.x = dstF.left + padding;
            startPoint.y = dstF.top;
            endPoint.x = dstF.right - padding;
            endPoint.y = dstF.top;

            startPoint.x = dstF.left + dstF.width() * shortScale;
            endPoint.x = dstF.right - dstF.width() * shortScale;

            drawThumbLine(canvas, startPoint, endPoint);
        }
        //下线
        if (orientation.bottom == 1) {
            startPoint.x = dstF.left + padding;
            startPoint.y = dstF.bottom;
            endPoint.x = dstF.right - padding;
            endPoint.y = dstF.bottom;
            //左边缘的操作线
            startPoint.x = dstF.left + dstF.width() * shortScale;
            //右边缘的操作线
            endPoint.x = dstF.right - dstF.width() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }
    }

    //绘制直线(线段)
    private void drawBackgroundLine(Canvas canvas, PointF a, PointF b) {
        // Orders the endpoints left to right by rounded x; vertical segments go top to bottom. The
        // same segment therefore draws the same way whichever endpoint comes first.
        PointF s = new PointF();
        PointF e = new PointF();
        if (Math.round(a.x) < Math.round(b.x)) {
            s.set(a.x, a.y);
            e.set(b.x, b.y);
        } else if (Math.round(a.x) == Math.round(b.x)) {
            if (a.y < b.y) {
                s.set(a.x, a.y);
                e.set(b.x, b.y);
            } else {
                s.set(b.x, b.y);
                e.set(a.x, a.y);
            }
        } else {
            s.set(b.x, b.y);
            e.set(a.x, a.y);
        }
        float[] pts = new float[]{s.x, s.y, e.x, e.y};
        shape2screenMat.mapPoints(pts);//映射pts,给出视图坐标
        //绘制直线(线段)
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint1);
    }

    /**
     * 绘制倾斜线操作
     * 中间和两边提示线
     * offset:偏移
     * point1,point2:两点
     */
    private void drawTiltControl(Canvas canvas, float offset, PointF point1, PointF point2) {
        // Same endpoint ordering as drawBackgroundLine, so s is the left end (or the top end when
        // vertical).
        PointF s = new PointF();
        PointF e = new PointF();
        if (Math.round(point1.x) < Math.round(point2.x)) {
            s.set(point1.x, point1.y);
            e.set(point2.x, point2.y);
        } else if (Math.round(point1.x) == Math.round(point2.x)) {
            if (point1.y < point2.y) {
                s.set(point1.x, point1.y);
                e.set(point2.x, point2.y);
            } else {
                s.set(point2.x, point2.y);
                e.set(point1.x, point1.y);
            }
        } else {
            s.set(point2.x, point2.y);
            e.set(point1.x, point1.y);
        }

        double len = Math.sqrt(Math.pow((s.x - e.x), 2) + Math.pow((s.y - e.y), 2));
        // Each end is inset by shortScale of the segment's span on each axis. The spans come from
        // absolute coordinates, which equals the true span when both ends share a sign. For s =
        // (0, 0), e = (100, 50) and offset > 0, the insets are 42 and 21, giving a handle from
        // (42, 21) to (58, 29).
        float distanceY = Math.abs(Math.abs(e.x) - Math.abs(s.x)) * shortScale;
        float distanceX = Math.abs(Math.abs(e.y) - Math.abs(s.y)) * shortScale;
        float ex, ey, sx, sy;
        // The offset's sign chooses which way y is inset from s: downward for lines whose y grows
        // with x, upward for lines whose y falls as x grows.
        if (offset > 0) {
            boolean vertical = Math.round(s.x) == Math.round(e.x);
            if (vertical) {
                sx = s.x;
                sy = s.y + distanceX;
                ex = e.x;
                ey = e.y - distanceX;
            } else {
                sx = s.x + distanceY;
                sy = s.y + distanceX;
                ex = e.x - distanceY;
                ey = e.y - distanceX;
            }
        } else {
            sx = s.x + distanceY;
            sy = s.y - distanceX;
            ex = e.x - distanceY;
            ey = e.y + distanceX;
        }

        float[] pts = new float[]{sx, sy, ex, ey};
        shape2screenMat.mapPoints(pts);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint2);
        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], paint3);
    }


    //绘制多边形空间
    private void drawPolygonSpace(Canvas canvas) {
        // Edge i runs from intersection point i-1 to point i, with point 0 wrapping to the last
        // point. lineList must therefore hold at least as many lines as there are points, and
        // hidden lines get no handle.
        PointF a;
        paint1.setStyle(Paint.Style.FILL);
        ControlLayout polygonCollageSpace = (ControlLayout) spaceStyle;
        List<PointF> bList = polygonCollageSpace.getIntersectionPoints();
        List<LayoutLine> lineList = polygonCollageSpace.getLines();
        for (int i = 0; i < bList.size(); i++) {
            LayoutLine layoutLine = lineList.get(i);
            if (!layoutLine.isShown()) continue;
            float offset = layoutLine.offset;
            PointF b = bList.get(i);
            PointF prevPoint;
            if (i == 0) {
                prevPoint = bList.get(bList.size() - 1);
                a = b;
            } else {
                prevPoint = bList.get(i - 1);
                a = b;
            }
            drawTiltControl(canvas, offset, prevPoint, a);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the view has a play time.
        if (touchView.getPlayTime() == null) return;
        // The outline is drawn first so the handles appear on top of it.
        canvas.drawPath(path, paint);
        if (isShowMoveControl || moveControl != null) {
            if (spaceStyle instanceof ControlLayout) {
                drawPolygonSpace(canvas);
            } else {
                drawRectSpace(canvas);
            }
        }
    }

    /**
     * In LAYOUT mode, a scale that would land within 0.015 of 1 snaps both axes to exactly 1. For
     * example, current scale 0.99 × factor 1.005 = 0.99495, which is within 0.005 of 1, so the
     * result is 1. Other modes scale without snapping.
     */
    protected void onPostScale(float scale, float xScale) {
        BaseMaterial2 mMaterial = getTransformMaterial();
        if (mMaterial == null) return;
        isTrnasFlag = true;
        SlideProjectX.EditMode mode = SlideProjectX.EditMode.LAYOUT;
        if (projectX instanceof SlideProjectX) {
            mode = ((SlideProjectX) projectX).getMode();
        }
        if (mode == SlideProjectX.EditMode.LAYOUT) {
            if (Math.abs(1.0f - mMaterial.getTransform().getScale()[0] * scale) < 0.015f) {
                mMaterial.getTransform().setScale(1.0f, 1.0f);
            } else {
                mMaterial.getTransform().scale(scale, xScale);
            }
        } else {
            mMaterial.getTransform().scale(scale, xScale);
        }
    }

    protected void onPostTranslate(float x, float y) {

        // Dragging a control line: y is negated first, then each axis moves by sign, and zero
        // counts as left or top. The parent's line layout is then recomputed, and a render is
        // requested only when the layout reports it is not drawing spaces.
        if (moveControl != null) {
            y = -y;
            if (x > 0) {
                moveControl.moveRight(x);
            } else {
                moveControl.moveLeft(x);
            }

            if (y > 0) {
                moveControl.moveBottom(y);
            } else {
                moveControl.moveTop(y);
            }

            BaseMaterial2 parentPart = spaceMaterial.getParent();
            if (parentPart instanceof LayoutMaterial) {
                LayoutMaterial layoutPart = (LayoutMaterial) parentPart;
                layoutPart.updateLineLayout();
                if (!layoutPart.isSpaceDrawing()) {
                    touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
            }
            return;
        }

        // Marks a transform in progress, so an ACTION_DOWN cannot grab a control line until the
        // next ACTION_UP.
        isTrnasFlag = true;

        transform(x, y);

        touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    protected void onPostRotate(float degrees) {
        boolean isAdapter = false;
        BaseMaterial2 mMaterial = getTransformMaterial();
        if (mMaterial == null) return;
        isTrnasFlag = true;
        Transform transform = mMaterial.getTransform();
        float adjustAngle;
        // Only slow rotation steps (at most 1°) try to snap. A rotation within 2° of a multiple of
        // 90 in -360..360 is adjusted by angle - discordantR instead of the step. Steps are 90°
        // apart, so at most one angle matches.
        if (Math.abs(degrees) <= 1.0f) {
            // For example, at rotation 89.2 with a 0.5° step, |90 - 89.2| = 0.8 < 2, so the
            // transform rotates by 0.8 to land on 90, and the step itself is dropped.
            float discordantR = transform.getRotation();
            for (int angle = -360; angle <= 360; angle += 90) {
                if (Math.abs(angle - discordantR) < 2.0f) {
                    adjustAngle = angle;
                    transform.rotate(adjustAngle - discordantR);
                    isAdapter = true;
                }
            }
        }
        if (!isAdapter) {
            transform.rotate(degrees);
        }
    }

    /**
     * 获取需要显示操作线的边
     *
     * @return 各边为1时表示该边显示操作线
     */
    public Rect getShowOrientation() {
        // A horizontal control marks bottom for cells in its first list and top for its second. A
        // vertical control marks left for its first list and right for its second. If the parent
        // is not a LayoutMaterial, all sides stay 0.
        Rect rect = new Rect();
        BaseMaterial2 baseMaterial2 = spaceMaterial.getParent();
        if (baseMaterial2 instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) baseMaterial2;
            List<HorizontalControl> horizontalControlList = layoutMaterial.getHorControls();
            for (HorizontalControl horizontalControl : horizontalControlList) {
                if (horizontalControl.getFirstMaterials().contains(spaceMaterial)) {
                    rect.bottom = 1;
                }
                if (horizontalControl.getSecondMaterials().contains(spaceMaterial)) {
                    rect.top = 1;
                }
            }

            List<VerticalControl> verticalControlList = layoutMaterial.getVerControls();
            for (VerticalControl control : verticalControlList) {
                if (control.getSecondMaterials().contains(spaceMaterial)) {
                    rect.right = 1;
                }
                if (control.getFirstMaterials().contains(spaceMaterial)) {
                    rect.left = 1;
                }
            }

        }
        return rect;
    }

    /**
     * 获取触摸点所在的控制线
     */
    private GestureListener getTouchControl(MotionEvent event) {
        // The touch is mapped into shape coordinates first. Each loop stops at its first hit, but
        // later loops overwrite earlier hits, so tilt beats vertical and vertical beats
        // horizontal. Tilt controls are not filtered by whether they border this cell.
        BaseMaterial2 baseMaterial2 = spaceMaterial.getParent();
        if (!(baseMaterial2 instanceof LayoutMaterial)) {
            return null;
        }
        LayoutMaterial layoutMaterial = (LayoutMaterial) baseMaterial2;
        float[] points = new float[]{event.getX(), event.getY()};
        screen2shapeMat.mapPoints(points);
        GestureListener gestureListener = null;
        List<HorizontalControl> horizontalControlList = layoutMaterial.getHorControls();
        for (HorizontalControl control : horizontalControlList) {
            List<SpaceMaterial> spaceMaterialList = new ArrayList<SpaceMaterial>();
            spaceMaterialList.addAll(control.getFirstMaterials());
            spaceMaterialList.addAll(control.getSecondMaterials());
            if (spaceMaterialList.contains(spaceMaterial) && control.isTouched(points[0], points[1])) {
                gestureListener = control;
                break;
            }
        }

        List<VerticalControl> verticalControlList = layoutMaterial.getVerControls();
        for (VerticalControl control : verticalControlList) {
            List<SpaceMaterial> spaceMaterialList = new ArrayList<SpaceMaterial>();
            spaceMaterialList.addAll(control.getSecondMaterials());
            spaceMaterialList.addAll(control.getFirstMaterials());
            if (spaceMaterialList.contains(spaceMaterial) && control.isTouched(points[0], points[1])) {
                gestureListener = control;
                break;
            }
        }

        if (layoutMaterial.getTiltControls() != null) {
            List<TiltControl> tiltControlList = layoutMaterial.getTiltControls();
            for (TiltControl tiltControl : tiltControlList) {
                if (tiltControl.isTouched(points[0], points[1])) {
                    gestureListener = tiltControl;
                    break;
                }
            }
        }
        return gestureListener;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        // Every project event, whatever its type, rebuilds the outline and the matrices.
        updateTransformPanel();
    }

    //更新视图
    protected void updateTransformPanel() {
        // A detached cell or an uninitialized panel keeps its previous outline and matrices.
        if (selectMaterial.getParent() == null) {
            return;
        }
        if (measure == null || screenShape == null) {
            return;
        }
        // If the first child is no longer a TextureMaterial, the previously picked texture is
        // kept.
        if (selectMaterial.getChildSize() > 0) {
            BaseMaterial2 mMaterial = selectMaterial.getChild(0);
            if (mMaterial instanceof TextureMaterial) {
                textureMaterial = (TextureMaterial) mMaterial;
            }
        }
        spaceStyle = spaceMaterial.getSpaceStyle();
        List<Vertex2d> verticesList = measure.convertVertexShape(parentPart);
        screenShape.clear();
        for (Vertex2d vertex : verticesList) {
            // Each vertex is scaled to pixels for the canvas width, then offset by the canvas's
            // top-left corner.
            Vertex2d pxVertex2d = measure.shape2Px(shapeCanvasRect.width(), vertex);
            float[] points = pxVertex2d.toArrays();
            Matrix matrix = new Matrix();
            matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
            matrix.mapPoints(points);
            screenShape.addPoint(new Vertex2d(points[0], points[1]));
        }
        Path outlinePath = spaceStyle.getOutlinePath();
        path.reset();
        Vertex2d centPx = screenShape.getCenter();
        float centX = centPx.getX();
        float centY = centPx.getY();

        // The first and second edge lengths give the width and height of an unrotated rectangle
        // centered on the shape; the path is then built from that rectangle and turned by the
        // shape's angle.
        float halfWidth = screenShape.getFirstEdgeLength() / 2;
        float halfHeight = screenShape.getSecondEdgeLength() / 2;

        RectF orgF = new RectF(centX - halfWidth, centY - halfHeight, centX + halfWidth, centY + halfHeight);
        if (outlinePath == null) {
            path.addRoundRect(orgF, 0, 0, Path.Direction.CCW);
            Matrix matrix = new Matrix();
            matrix.postRotate(screenShape.getAngle(), centX, centY);
            path.transform(matrix);
            path.close();
        } else {
            path.addPath(outlinePath);
            Matrix matrix = new Matrix();
            // A custom outline is in interior units. A 300 px first edge over a 600-unit interior
            // gives scale 0.5 before the outline is moved to the rectangle's corner and rotated.
            float scale = screenShape.getFirstEdgeLength() / spaceMaterial.getInteriorWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate(orgF.left, orgF.top);
            matrix.postRotate(screenShape.getAngle(), centX, centY);
            path.transform(matrix);
        }
        layoutScale = parentPart.getTransform().getScale()[0];
        // Both matrices are rebuilt last, so they reflect the current parent transform and canvas
        // rect.
        convertScreenMat(spaceMaterial, shape2screenMat);
        convertShapeMat(spaceMaterial, screen2shapeMat);
    }

    @Override
    protected void iniShapeCanvasRect() {
        // A new canvas rect changes every pixel position, so the panel is rebuilt right away.
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    /**
     * Shape coordinates span 2000 units across the parent's longer side: a 1000 × 500 parent gives
     * p_ss = 0.5. The origin and layout padding are added next. Then the parent's rotation
     * (negated) and scale are applied about its interior center, and its translation with y
     * flipped. Last, the root interior is scaled to the play rect: a 540 px play rect over a
     * 1080-unit root gives mx = 0.5.
     */
    private void convertScreenMat(BaseMaterial2 selectMaterial, Matrix rlt) {
        BaseMaterial2 parentPart = selectMaterial.getParent();
        if (parentPart == null) return;
        if (parentPart.getShape() == null) return;
        Vertex2d s = parentPart.getShape().getOrigin();
        float p_sw = parentPart.getShapeWidth();
        float p_sh = parentPart.getShapeHeight();
        float p_dw = parentPart.getInteriorWidth();
        float p_dh = parentPart.getInteriorHeight();
        float p_ss = Math.max(p_sw, p_sh) / 2000;
        float padding = 0;
        if (parentPart instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) parentPart;
            padding = layoutMaterial.getLayoutPadding();
        }

        rlt.reset();
        rlt.postScale(p_ss, p_ss);
        rlt.postTranslate(s.getX(), s.getY());
        rlt.postTranslate(padding, padding);
        Transform p_transform = parentPart.getTransform();
        float p_rotate = p_transform.getRotation();
        float p_scaleX = p_transform.getScale()[0];
        float p_scaleY = p_transform.getScale()[1];
        float tx = p_transform.getTranslate()[0];
        float ty = p_transform.getTranslate()[1];
        Matrix mat = new Matrix();
        float cx = p_dw / 2;
        float cy = p_dh / 2;
        mat.postRotate(-p_rotate, cx, cy);
        mat.postScale(p_scaleX, p_scaleY, cx, cy);
        mat.postTranslate(tx, -ty);
        rlt.postConcat(mat);

        // Uses projectX's root material width, so the mapping follows the whole project, not only
        // this cell's parent.
        float mx = (float) playRect.width() / projectX.getRootMaterial().getInteriorWidth();
        rlt.postScale(mx, mx);
        rlt.postTranslate(playRect.left, playRect.top);

    }

    private void convertShapeMat(BaseMaterial2 selectMaterial, Matrix rlt) {
        BaseMaterial2 parentPart = selectMaterial.getParent();
        if (parentPart == null) return;
        if (parentPart.getShape() == null) return;
        Vertex2d s = parentPart.getShape().getOrigin();
        float p_sw = parentPart.getShapeWidth();
        float p_sh = parentPart.getShapeHeight();
        float p_dw = parentPart.getInteriorWidth();
        float p_dh = parentPart.getInteriorHeight();
        float p_ss = Math.max(p_sw, p_sh) / 2000;
        float padding = 0;
        if (parentPart instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) parentPart;
            padding = layoutMaterial.getLayoutPadding();
        }

        rlt.reset();
        float mx = (float) playRect.width() / projectX.getRootMaterial().getInteriorWidth();
        // Starts by removing the play rect's offset and dividing by mx, the last two steps of
        // convertScreenMat.
        rlt.postTranslate(-playRect.left, -playRect.top);
        rlt.postScale(1f / mx, 1f / mx);

        rlt.postScale(p_ss, p_ss);
        rlt.postTranslate(s.getX(), s.getY());
        Transform p_transform = parentPart.getTransform();
        float p_rotate = p_transform.getRotation();
        float p_scaleX = p_transform.getScale()[0];
        float p_scaleY = p_transform.getScale()[1];
        float tx = p_transform.getTranslate()[0];
        float ty = p_transform.getTranslate()[1];
        Matrix mat = new Matrix();
        // The parent transform is undone in reverse order: the translation with tx negated and ty
        // restored, then the inverse scale and the opposite rotation about the interior center,
        // then the padding.
        mat.postTranslate(-tx, ty);
        float cx = p_dw / 2;
        float cy = p_dh / 2;
        mat.postScale(1f / p_scaleX, 1f / p_scaleY, cx, cy);
        mat.postRotate(p_rotate, cx, cy);
        mat.postTranslate(-padding, -padding);
        rlt.postConcat(mat);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        // A control line is picked only on a single-pointer down while no transform is in
        // progress.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && !isTrnasFlag) {
            moveControl = getTouchControl(event);
        }

        // Returning true consumes every event, while ACTION_UP ends both the transform and the
        // line drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isTrnasFlag = false;
            moveControl = null;
        }
        return true;
    }

    /**
     * 移动图片
     */
    public void changMobile(CollageView.Direction direction) {
        // Each press moves the texture 20 units; TOP and LEFT use negative steps.
        if (textureMaterial != null) {
            switch (direction) {
                case TOP:
                    textureMaterial.getTransform().translate(0, -20);
                    break;
                case LEFT:
                    textureMaterial.getTransform().translate(-20, 0);
                    break;
                case RIGHT:
                    textureMaterial.getTransform().translate(20, 0);
                    break;
                case BOTTOM:
                    textureMaterial.getTransform().translate(0, 20);
                    break;
            }
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 放大图片
     */
    public void imageZoomIn() {
        if (textureMaterial != null) {
            // Zoom steps are not exact inverses: one zoom-in then one zoom-out leaves 1.05 × 0.95
            // = 0.9975.
            textureMaterial.getTransform().scale(1.05f, 1.05f);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * @return 中心点坐标(屏幕坐标)
     */
    public PointF getCentScreenPoint() {
        PointF s = new PointF();
        RectF orgF = new RectF();
        // Uses the center of the outline path's bounding box in screen pixels.
        path.computeBounds(orgF, true);
        s.x = orgF.left + orgF.width() / 2;
        s.y = orgF.top + orgF.height() / 2;
        return s;
    }

    /**
     * 翻转(水平)
     */
    public void flipHorizontal() {
        if (textureMaterial != null) {
            // Toggles the texture's mirror state, so two presses restore it.
            textureMaterial.setTextureMirror(!textureMaterial.isTextureMirror());
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 翻转(垂直)
     */
    public void flipVertical() {
        if (textureMaterial != null) {
            textureMaterial.setTextureFlip(!textureMaterial.isTextureFlip());
        }

        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 缩小图片
     */
    public void imageZoomOut() {
        if (textureMaterial != null) {
            textureMaterial.getTransform().scale(0.95f, 0.95f);
        }

        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 图片旋转90度
     */
    public void rotation() {
        if (textureMaterial != null) {
            // Rotates the texture by a fixed 90° without any snapping.
            textureMaterial.getTransform().rotate(90);
        }
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 矩形与圆形切换
     */
    public void changeRectToCircular() {
        // Only rectangle styles toggle between rectangle and circle. The style change is reported
        // as MATERIAL_CHANGE rather than a plain render request.
        if (!(spaceStyle instanceof RectSpaceStyle)) return;
        RectSpaceStyle rectSpaceStyle = (RectSpaceStyle) spaceStyle;
        rectSpaceStyle.setCircular(!rectSpaceStyle.isCircular());
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * 获取缩放过程中transform操作material
     */
    private BaseMaterial2 getTransformMaterial() {
        // Outside SlideProjectX the mode defaults to LAYOUT. A free-positioned shape cell in
        // LAYOUT mode moves itself; every other case moves the cell's first child.
        SlideProjectX.EditMode mode = SlideProjectX.EditMode.LAYOUT;
        if (projectX instanceof SlideProjectX) {
            SlideProjectX slideProjectX = (SlideProjectX) projectX;
            mode = slideProjectX.getMode();
        }
        if (mode == SlideProjectX.EditMode.LAYOUT && spaceStyle instanceof ShapeSpaceStyle) {
            ShapeSpaceStyle shapeSpaceStyle = (ShapeSpaceStyle) spaceStyle;
            if (shapeSpaceStyle.isFreedomLocation()) {
                return spaceMaterial;
            } else {
                return spaceMaterial.getChild(0);
            }
        } else {
            return spaceMaterial.getChild(0);
        }
    }

    private void transform(float x, float y) {
        BaseMaterial2 mMaterial = getTransformMaterial();
        if (mMaterial == null) return;
        Transform transform = mMaterial.getTransform();
        Matrix matrix;
        // A child's step is converted into its own units by flipping y and scaling by interior
        // width over shape width. With shape width 500 and interior 1000, (10, 5) becomes (20,
        // -10).
        if (!(mMaterial instanceof SpaceMaterial)) {
            matrix = new Matrix();
            float p_sw = spaceMaterial.getShapeWidth();
            float p_dw = spaceMaterial.getInteriorWidth();
            float p_ss = p_dw / p_sw;
            matrix.setScale(1, -1);
            matrix.postScale(p_ss, p_ss);
            float[] pts = new float[]{x, y};
            matrix.mapPoints(pts);
            x = pts[0];
            y = pts[1];
        }
        // Each axis snaps to 0 when the step is under 15 and the current offset is within 20 of 0.
        // For example, at x = 12 with step 5, translate(-12) puts it at 0.
        float[] tanxy = transform.getTranslate();

        if (Math.abs(x) < 15 && Math.abs(tanxy[0]) < 20) {
            transform.translate(-tanxy[0], 0);
        } else {
            transform.translate(x, 0);
        }

        if (Math.abs(y) < 15 && Math.abs(tanxy[1]) < 20) {
            transform.translate(0, -tanxy[1]);
        } else {
            transform.translate(0, y);
        }
    }

    public PointF getLongTouchPoint() {
        return longTouchPoint;
    }

    public SpaceMaterial getSpaceMaterial() {
        return spaceMaterial;
    }

    public SpaceStyle getSpaceStyle() {
        return spaceStyle;
    }

    /**
     * Created in onInit together with the gesture listener and returned to the host's detectors.
     */
    private ScaleListener scaleListener;
    private RotateListener rotateListener;

    @Override
    public RotationDetector.OnRotateListener getRotateListener() {
        return rotateListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (confirmScale(detector)) {
                // The same factor goes to both axes, so pinches keep the aspect ratio.
                float scale = detector.getScaleFactor();
                onPostScale(scale, scale);
                touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }

    }

    protected boolean confirmScale(ScaleGestureDetector detector) {
        // Scaling is refused while a control line is held, before any touch is seen, when the cell
        // is not active at the current play time, or with fewer than two pointers.
        if (moveControl != null) return false;
        long nowTime = touchView.getPlayTime().getPlayTime();

        if (event == null)
            return false;

        if (!selectMaterial.contains(nowTime) || event.getPointerCount() < 2) {
            return false;
        }
        return true;
    }

    private class RotateListener extends RotationDetector.SimpleOnRotateListener {
        @Override
        public boolean onRotate(RotationDetector detector) {
            if (confirmRotate(detector)) {
                // The detector's angle is negated before use, so the transform turns opposite to
                // the detector's sign.
                float angle = -detector.getRotationAngle();
                onPostRotate(angle);
                touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }
    }

    /**
     * Same gate as confirmScale, checked in a different order.
     */
    protected boolean confirmRotate(RotationDetector detector) {

        if (event == null)
            return false;

        if (moveControl != null) return false;
        long nowTime = touchView.getPlayTime().getPlayTime();
        if (!selectMaterial.contains(nowTime) || event.getPointerCount() < 2) {
            return false;
        }

        return true;
    }

    /**
     * e1 can be null, and a scroll counts only while a single pointer is down.
     */
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (e1 == null)
            return false;

        // The cell must also be active at the current play time.
        long nowTime = touchView.getPlayTime().getPlayTime();
        if (!selectMaterial.contains(nowTime) || e2.getPointerCount() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Ignores its parameter and checks the stored event instead, so a tap before any onTouchEvent
     * call is refused.
     */
    protected boolean confirmSingleTapUp(MotionEvent event) {
        long nowTime = touchView.getPlayTime().getPlayTime();
        if (this.event == null)
            return false;

        if (!selectMaterial.contains(nowTime)) {
            return false;
        }
        return true;
    }
}
