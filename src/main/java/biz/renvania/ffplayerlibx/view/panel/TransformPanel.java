/*
 * Touch panel that moves, pinches and rotates one selected material through its Transform and
 * draws helpers around it. The gesture, scale and rotate listeners each check a confirm method,
 * which needs the material to be visible at the current play time and the right number of fingers.
 * They then apply a post-transform with snapping to centre or right angles, and request a render.
 * onTouchEvent stores each raw event so those checks can read its pointer count, and clears the
 * reference lines when the last finger lifts. updateTransformPanel maps the material's vertices to
 * screen pixels on the square canvas, and runs on every project event and on each draw when the
 * material has children.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import gesture.RotationDetector;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import timeline.MaterialUtils;
import timeline.QuadShape;
import timeline.ShapeConverter;

import java.util.List;

import geometry.Transform;

/**
 * 基本主要用于入射素材(有位置，角度等变化的素材)的触控面板(用于缩放、旋转、偏移等图形操作)
 */
public abstract class TransformPanel extends BasePanel {

    /**
     * Reference-line state last pushed to onReferenceLineChange; it is reset to NONE when the
     * gesture ends.
     */
    protected Orientation orientationEnum = Orientation.NONE;

    /**
     * 旋转监听器
     */
    private RotateListener rotateListener;

    /**
     * 缩放监听器
     */
    private ScaleListener scaleListener;

    /**
     * 手指触摸监听器
     */
    private GestureListener gestureListener;

    /**
     * 标准形状
     */
    protected QuadShape screenShape;

    /**
     * 图形转换工具
     */
    protected ShapeConverter measure;

    /**
     * 父分组素材
     */
    protected BaseMaterial2 parentPart;

    /**
     * Last raw touch event, set in onTouchEvent; the confirm methods read its pointer count, and
     * until one arrives they refuse every gesture.
     */
    private MotionEvent event;
    /**
     * When false, neither snapping nor gesture end updates the reference lines.
     */
    private boolean isDrawReferenceLine = true;

    /**
     * 命令那要不要旋转，默认具有两个手指才能旋转
     *
     * @param detector 手势检测器
     * @return 是否允许此次旋转
     */
    protected boolean confirmRotate(RotationDetector detector) {
        // No stored event means no touch has been seen yet, so rotation is refused.
        if (event == null) {
            return false;
        }

        long playTime = touchView.getPlayTime().getPlayTime();
        boolean okTime = selectMaterial.contains(playTime);
        return okTime && event.getPointerCount() >= 2;
    }

    /**
     * 命令那要不要缩放，默认具有两个手指才能缩放
     *
     * @param gestureDetector
     * @return
     */
    protected boolean confirmScale(ScaleGestureDetector gestureDetector) {
        // The play time is read before the event check, so the touch view must already have a play
        // time here.
        long playTime = touchView.getPlayTime().getPlayTime();
        boolean okTime = selectMaterial.contains(playTime);

        if (event == null) {
            return false;
        }
        return okTime && event.getPointerCount() >= 2;
    }

    /**
     * 命令那要不要滚动，默认只有一个手指才能滚动
     *
     * @param e1        手势1
     * @param e2        手势2
     * @param distanceX x轴移动距离
     * @param distanceY y轴移动距离
     * @return 是否允许持续滚动
     */
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The pointer count is read from e2, the current move event, so exactly one finger must
        // be down during the scroll.
        if (e1 == null) {
            return false;
        }
        long playTime = touchView.getPlayTime().getPlayTime();
        boolean okTime = selectMaterial.contains(playTime);
        return okTime && e2.getPointerCount() == 1;
    }

    /**
     * 命令那要不要单击成功事件
     *
     * @param e
     * @return 是否允许单击成功事件
     */
    protected boolean confirmSingleTapUp(MotionEvent e) {
        // Only requires that a touch has been seen; position checks come later in the listener.
        return event != null;
    }

    /**
     * 点坐标是否在路劲范围内
     *
     * @param shapePath 形状路劲
     * @param x         触摸坐标x
     * @param y         触摸坐标y
     * @return
     */
    public boolean containsTouchPath(Path shapePath, float x, float y) {
        // The region is clipped to the path's bounds, and the touch point is truncated to whole
        // pixels before the test.
        Region mRegion = new Region();
        boolean isInPath = false;

        if (shapePath != null) {
            RectF bounds = new RectF();
            shapePath.computeBounds(bounds, true);
            mRegion.setPath(shapePath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
            isInPath = mRegion.contains((int) x, (int) y);
        }
        return isInPath;
    }

    /**
     * 给视图获取旋转监听器
     *
     * @return 旋转监听器
     */
    @Override
    public RotationDetector.OnRotateListener getRotateListener() {
        return rotateListener;
    }

    /**
     * 给视图获取缩放监听器
     *
     * @return 缩放监听器
     */
    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    public QuadShape getScreenShape() {
        return screenShape;
    }


    /**
     * Before init there is no view, so nothing is requested.
     */
    protected void notifyRequestRender() {
        if (touchView != null) {
            touchView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Nothing is drawn until the view has a play time or while the material is not visible at
        // it.
        if (touchView.getPlayTime() == null) {
            return;
        }

        if (!screenShape.containsTime(touchView.getPlayTime().getPlayTime())) {
            return;
        }

        // A material with children has its outline recomputed on every frame, not only on project
        // events.
        if (MaterialUtils.hasChildren(selectMaterial)) {
            // 素材有子素材则同步变换面板
            updateTransformPanel();
        }

        int checkPoint = canvas.save();
        // The reference lines and interior are clipped to the play area; the clip is undone before
        // the exterior is drawn, so borders and handles may extend past it.
        canvas.clipRect(playRect);

        // 绘制辅助线
        drawReferenceLine(canvas);

        // 变换面板内容内变
        drawBorderInterior(canvas);

        canvas.restoreToCount(checkPoint);

        // 绘制面板的边框外变
        drawBorderExterior(canvas);
    }

    @Override
    protected void onInit() {

        // The quad starts with no points; updateTransformPanel fills it in.
        screenShape = new QuadShape(selectMaterial);
        parentPart = touchView.getRootPart();
        measure = new ShapeConverter(selectMaterial);

        gestureListener = new GestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();

    }

    /**
     * 旋转事件，其中旋转是否有效可以通过{@link #confirmRotate(RotationDetector)}
     *
     * @param detector 旋转手势检测器
     */
    protected void onRotate(RotationDetector detector) {

    }

    /**
     * 旋转后的处理
     *
     * @param degrees 旋转角度
     */
    protected void onPostRotate(float degrees) {

        boolean isFindAdjustAngle = false;
        Transform transform = selectMaterial.getTransform();
        // Snapping applies only to small steps of at most 1 degree; when rotation is 45 and the
        // step is 0.5, no right angle is within 2 degrees, so the step is applied as is.
        if (Math.abs(degrees) <= 1) {
            float oldRotate = transform.getRotation();
            // The candidates are the nine multiples of 90 from -360 to 360.
            int fixAngle = -360;

            while (fixAngle <= 360) {
                if (Math.abs(fixAngle - oldRotate) < 2) {
                    // For example, rotation 89 with a step of 0.5 matches 90, so postRotate(1) is
                    // applied instead of the step.
                    transform.postRotate(fixAngle - oldRotate);
                    isFindAdjustAngle = true;
                    break;
                }
                fixAngle += 90;
            }
        }

        // Larger steps, and small steps far from a right angle, rotate by the full step.
        if (!isFindAdjustAngle) {
            transform.postRotate(degrees);
        }
    }

    /**
     * 平移后的处理
     *
     * @param deltaX 坐标系X偏移坐标
     * @param deltaY 坐标系Y偏移坐标
     */
    protected void onPostTranslate(float deltaX, float deltaY) {

        Transform transform = selectMaterial.getTransform();
        float[] translation = transform.getTranslation();

        // Both thresholds are in the translation units produced by onScroll, where the square
        // canvas spans 2000.
        float adjustDegree = 15;
        // X坐标整体移动的，一个基准距离
        float offsetCenterX = 20;
        // The axis snaps to centre when both the step and the current offset are small; x at 12
        // with deltaX 5 goes to 0, while deltaX 16 moves it to 28.
        if (Math.abs(deltaX) < adjustDegree && Math.abs(translation[0]) < offsetCenterX) {
            // 当移动偏移量小于一个约束的值，相当于强制回到中心
            transform.postTranslate(-translation[0], 0);
        } else {
            // 大于了则正常移动，
            transform.postTranslate(deltaX, 0);
        }

        // Y坐标整体移动的，一个基准距离
        float offsetCenterY = 20;
        // Y is decided on its own, so one axis can snap while the other moves.
        if (Math.abs(deltaY) < adjustDegree && Math.abs(translation[1]) < offsetCenterY) {
            transform.postTranslate(0, -translation[1]);
        } else {
            transform.postTranslate(0, deltaY);
        }
    }

    /**
     * 缩放后的处理
     *
     * @param scaleX 缩放系数
     * @param scaleY 缩放系数
     */
    protected void onPostScale(float scaleX, float scaleY) {
        Transform transform = selectMaterial.getTransform();
        // Scale factors multiply onto the current scale, so a factor of 1 leaves the size
        // unchanged.
        transform.postScale(scaleX, scaleY);
    }

    /**
     * 绘制边框内的辅助部分(用于变换时辅助用户观察的效果)
     *
     * @param canvas
     */
    protected abstract void drawBorderInterior(Canvas canvas);

    /**
     * 绘制边框范围外的辅助部分(如边框和变换锤，变换锤是用于变换的)
     *
     * @param canvas
     */
    protected abstract void drawBorderExterior(Canvas canvas);

    /**
     * 绘制图像的辅助线
     *
     * @param canvas
     */
    protected abstract void drawReferenceLine(Canvas canvas);


    protected abstract void onReferenceLineChange(Orientation orientation);

    /**
     * 获取显示面板的路径
     *
     * @return 显示面板的路径
     */
    protected Path getShowPanelPath() {
        // The default of null sends every tap through the delayed path in the gesture listener.
        return null;
    }

    /**
     * 缩放事件，其中缩放是否有效可以通过{@link #confirmScale(ScaleGestureDetector)}
     *
     * @param detector
     */
    protected void onScale(ScaleGestureDetector detector) {
    }

    /**
     * 单击按压抬头事件，其中单击按压抬头事件是否有效可以通过{@link #confirmSingleTapUp(MotionEvent)}
     *
     * @param e 手指事件
     * @return 是否成功执行
     */
    protected boolean onSingleTapUp(MotionEvent e) {
        // Returning false makes the tap leave this panel for the material chooser.
        return false;
    }

    /**
     * 双击事件
     *
     * @param e 手指事件
     */
    protected void onDoubleTap(MotionEvent e) {
    }

    /**
     * 滚动，其中滚动是否有效可以通过{@link #confirmScroll(MotionEvent, MotionEvent, float, float)}
     *
     * @param e1
     * @param e2
     * @param distanceX
     * @param distanceY
     */
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    /**
     * 矫正中心线(经常与绘制辅助线且矫正一体)
     */
    protected void showCenterLine() {
        Transform transform = selectMaterial.getTransform();
        float[] translation = transform.getTranslation();

        float translateX = translation[0];
        float translateY = transform.getTranslation()[1];

        // The comparisons are exact, so only a translation of exactly zero counts as centred on
        // that axis.
        if (isDrawReferenceLine) {
            boolean xCenter = translateX == 0;
            boolean yCenter = translateY == 0;

            Orientation orientation;
            // A zero x offset means the material sits on the vertical centre line, and a zero y
            // offset means it sits on the horizontal one.
            if (yCenter && xCenter) {
                orientation = Orientation.HORIZONTAL_AND_VERTICAL;
            } else if (xCenter) {
                orientation = Orientation.VERTICAL;
            } else if (yCenter) {
                orientation = Orientation.HORIZONTAL;
            } else {
                orientation = Orientation.NONE;
            }
            onReferenceLineChange(orientation);
        }
    }

    /**
     * 更新变换面板，让变换面板最终素材的变换
     */
    protected void updateTransformPanel() {

        // The method does nothing for a material with no parent, or when called before onInit.
        if (selectMaterial.getParent() == null) {
            return;
        }

        if (measure == null || screenShape == null) {
            return;
        }

        // Vertices are mapped relative to the root part, scaled to the square canvas width and
        // shifted by its top-left corner, so they land in view pixels.
        List<Vertex2d> vertexList = measure.convertVertexShape(parentPart);
        // The same quad object is refilled in place, so holders of getScreenShape see the new
        // points.
        screenShape.clear();
        for (Vertex2d vertex : vertexList) {
            Vertex2d screenPoint = measure.shape2Px(shapeCanvasRect.width(), vertex);

            float[] pts = screenPoint.toArrays();

            Matrix matrix = new Matrix();
            matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
            matrix.mapPoints(pts);

            Vertex2d screenVertex = new Vertex2d(pts[0], pts[1]);

            screenShape.addPoint(screenVertex);
        }
    }

    /**
     * Runs for every project event type, not only material changes.
     */
    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        // 更新变换面板
        updateTransformPanel();
    }

    @Override
    public GestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        // getAction equals ACTION_UP only when the last finger lifts, so the lines stay on while
        // any finger remains down.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isDrawReferenceLine) {
                orientationEnum = Orientation.NONE;
                onReferenceLineChange(orientationEnum);
                notifyRequestRender();
            }
        }

        return true;
    }

    /**
     * Turns off both the centring reference lines and their reset at gesture end.
     */
    protected void setReferenceLineState(boolean drawReferenceMatrix) {
        this.isDrawReferenceLine = drawReferenceMatrix;
    }

    public enum Orientation {
        // 方向：无、水平、垂直、水平且垂直
        NONE, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
    }

    /**
     * 手势监听器
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 双击锁
         */
        boolean doubleTapLocked = false;

        /**
         * 触摸点下锁
         */
        boolean touchDown = false;

        /**
         * 定时器
         */
        Handler handler = new Handler();

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!doubleTapLocked) {
                doubleTapLocked = true;
                TransformPanel.this.onDoubleTap(e);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleTapLocked = false;
                    }
                }, 300);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            touchDown = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (confirmScroll(e1, e2, distanceX, distanceY)) {
                // Converts view pixels to translation units with the canvas width mapped to 2000;
                // for a width of 1000 the ratio is 2. distanceX is the previous position minus the
                // current one, so it is negated: a 10 px drag to the right gives deltaX 20.
                float ratio = 2000f / shapeCanvasRect.width();
                // 根据正交坐标系的缩放比例缩放屏幕像素坐标系
                TransformPanel.this.onPostTranslate(-distanceX * ratio, -distanceY * ratio);
                showCenterLine();

                notifyRequestRender();
            }
            // The subclass hook runs whether or not the move was accepted.
            TransformPanel.this.onScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (confirmSingleTapUp(e) && touchDown) {
                Path showPanelPath = getShowPanelPath();
                // A tap outside the panel's shape is handled at once; otherwise, or when the panel
                // has no shape, handling waits 150 ms so that a double tap can take over.
                if (showPanelPath != null && !containsTouchPath(showPanelPath, e.getX(), e.getY())) {
                    if (!TransformPanel.this.onSingleTapUp(e)) {
                        touchView.setNowPanel(touchView.getMaterialChooser());
                    }
                } else {
                    handler.postDelayed(() -> {
                        if(!doubleTapLocked){
                            if (!TransformPanel.this.onSingleTapUp(e)) {
                                touchView.setNowPanel(touchView.getMaterialChooser());
                            }
                        }
                    },150);
                }
            }
            touchDown = false;
            return true;
        }
    }

    /**
     * 缩放监听器
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (confirmScale(detector)) {
                // Returning true below marks each event as handled, so the factor is the change
                // since the previous event and is applied incrementally.
                float scaleFactor = detector.getScaleFactor();
                TransformPanel.this.onPostScale(scaleFactor, scaleFactor);
                notifyRequestRender();
            }
            // The subclass hook runs whether or not the scale was accepted.
            TransformPanel.this.onScale(detector);
            return true;
        }
    }

    /**
     * 旋转监听器
     */
    private class RotateListener extends RotationDetector.SimpleOnRotateListener {
        @Override
        public boolean onRotate(RotationDetector detector) {
            if (confirmRotate(detector)) {
                float rotation = detector.getRotationDegrees();
                // The step goes through onPostRotate, which may replace it with a snap to the
                // nearest right angle.
                TransformPanel.this.onPostRotate(rotation);
                notifyRequestRender();
            }
            // The subclass hook runs whether or not the rotation was accepted.
            TransformPanel.this.onRotate(detector);
            return true;
        }
    }

}
