/*
 * Runs a drag that moves the content of one grid cell (a SpaceMaterial child of selectMaterial)
 * into another cell. startSwapMediaMaterial stores the source and the touch point. startSwap then
 * lifts the cell's first child into a floating PIP wrapper on the root. updateTransformPanel
 * rebuilds a screen-space outline for each cell, and onDraw fills those outlines. While the finger
 * moves, onMove hit-tests the outlines and shifts the wrapper. On up or cancel, finishSwap removes
 * the wrapper and places its content, trading places with the target's first child or going back
 * to the source.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import timeline.ShapeConverter;
import timeline.QuadShape;

import gesture.RotationDetector;

import java.util.ArrayList;
import java.util.List;

import factory.MaterialFactory;

/**
 * 交换图片操作的画板
 */
public class SwapPanel extends BasePanel {

    /**
     * Set on each swap and may be null. It is called only when the wrapper held content.
     */
    private SwapPanelListener swapPanelListener;

    protected Context context;

    protected ProjectEditor projectX;

    protected BaseMaterial2 parentPart;
    protected ShapeConverter measure;

    private MyGestureListener gestureListener;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;

    protected QuadShape screenShape;

    /**
     * Last touch position in view pixels. It is reset after each move, so every move applies only
     * the delta since the previous event.
     */
    private PointF touchPoint;
    /**
     * The source cell. It also receives the child pushed out of the target cell.
     */
    private BaseMaterial2 fromSpaceMaterial;

    // 用于记录所有宫格区域的遮罩
    private List<Path> spacePaths;

    /**
     * Floating copy that sits on the root material during a drag. It stays null until startSwap
     * lifts content.
     */
    private PIPWrapper swapWrapper;
    /**
     * Index into spacePaths of the hovered cell, or -1 for none. onDraw skips this index.
     */
    private int touchIndex = -1;

    /**
     * X scale of the parent material, cached by updateTransformPanel. onMove divides drag deltas
     * by it.
     */
    private float layoutScale;

    // 高亮画笔
    private Paint paint;


    public SwapPanel(ProjectEditor projectX) {
        super();
        this.projectX = projectX;
    }


    /**
     * 初始化投影转换器
     */
    @Override
    protected void onInit() {
        // Depends on touchView and selectMaterial already being set by the base panel.
        context = touchView.getContext();
        screenShape = new QuadShape(selectMaterial);
        parentPart = selectMaterial.getParent();
        measure = new ShapeConverter(selectMaterial);
        gestureListener = new MyGestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();

        spacePaths = new ArrayList<>();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#0091FF"));
        paint.setAlpha(128);
        paint.setStyle(Paint.Style.FILL);

    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the player reports a play time.
        if (touchView.getPlayTime() == null) {
            return;
        }


        // Every cell except the one at touchIndex is filled with blue at alpha 128 (about
        // half-opaque).
        for (int i = 0; i < spacePaths.size(); i++) {
            if (i == touchIndex) {
                continue;
            }

            Path path = spacePaths.get(i);

            if (path != null) {
                canvas.drawPath(path, paint);
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The panel returns true for every event, so it takes the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onMove(event);
            touchView.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The lift point is applied first, so the target index and position match where the
            // finger left.
            onMove(event);
            finishSwap();
        }

        return true;
    }

    private void finishSwap() {

        if (swapWrapper == null) {
            return;
        }

        // The wrapper leaves the root before its content is given a new parent.
        projectX.getRootMaterial().delChild(swapWrapper);


        if (swapWrapper.getContent() != null) {
            BaseMaterial2 endMediaMaterial = null;
            // A target is used only if touchIndex is a valid child index of selectMaterial.
            if (touchIndex != -1
                    && touchIndex < selectMaterial.getChildSize()) {
                endMediaMaterial = selectMaterial.getChild(touchIndex);
                // The target's first child moves to the source cell, so the two cells trade
                // places. An empty target just receives the content.
                if (endMediaMaterial.getChildSize() > 0) {
                    BaseMaterial2 childMaterial = endMediaMaterial.getChild(0);
                    endMediaMaterial.delChild(childMaterial);
                    fromSpaceMaterial.addChild(childMaterial);
                }
                endMediaMaterial.addChild(swapWrapper.getContent());

                projectX.getRootMaterial().notifyUpdateChildCount();
            } else {
                // Dropping outside every cell puts the content back into the source, and the
                // listener is given the source.
                fromSpaceMaterial.addChild(swapWrapper.getContent());
                endMediaMaterial = fromSpaceMaterial;
            }

            if (swapPanelListener != null) {
                swapPanelListener.onSwapFinish(endMediaMaterial);
            }
        }
    }


    /**
     * 预备拖动交换对象, 并悬浮显示
     */
    private void startSwap() {
        // Finds the source's child index so its cell is left unhighlighted during the drag.
        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            if (selectMaterial.getChild(i) == fromSpaceMaterial) {
                touchIndex = i;
                break;
            }
        }


        // Without content or a parent, no wrapper is made, and finishSwap later returns at once.
        if (fromSpaceMaterial != null
                && fromSpaceMaterial.getChildSize() > 0
                && fromSpaceMaterial.getParent() != null) {

            BaseMaterial2 content = fromSpaceMaterial.getChild(0);
            fromSpaceMaterial.delChild(0);
            swapWrapper = MaterialFactory.createPIPWrapper(content);


            // 获取在board上合适的位置
            float targetWidthInBoard = selectMaterial.getInteriorWidth();

            // 需要以这个参数为标准
            float boardOldPxWidth = playRect.width();

            // Board units per screen pixel. For example, an interior width of 2000 over a play
            // rect 1000 px wide gives 2.
            float scale = targetWidthInBoard / boardOldPxWidth;


            // 素材原始的大小,不考虑缩放
            float oldPixel = Math.max(fromSpaceMaterial.getShapeWidth(), fromSpaceMaterial.getShapeHeight());

            float parentScale = 1;
            float[] parentArr = fromSpaceMaterial.getParent().getTransform().getScale();
            if (parentArr != null) {
                // 在父亲容器缩放后的素材像素大小
                parentScale = parentArr[0];
                oldPixel = oldPixel * parentScale;
            }

            float waterPixel = (swapWrapper.getShapeWidth() + swapWrapper.getShapeHeight()) / 2;

            float lightScale = oldPixel / waterPixel;


            // 以中心为原点, 向右向上为正半轴
            float targetTransX = touchPoint.x - playRect.left - boardOldPxWidth / 2;
            // Y is negated because screen y grows downward while board y grows upward. Example:
            // playRect (0,0,1000,800) and touch (700,300) give (200,100), which scale 2 turns into
            // (400,200).
            float targetTransY = -(touchPoint.y - playRect.top - playRect.height() / 2f);
            targetTransX *= scale;
            targetTransY *= scale;


            swapWrapper.getTransform()
                    .setTranslate(targetTransX, targetTransY)
                    .setScale(lightScale, lightScale);


            projectX.getRootMaterial().addChild(swapWrapper);
        }
    }


    protected void updateTransformPanel() {
        // Skipped until onInit has run and while the selected material has no parent.
        if (selectMaterial.getParent() == null || spacePaths == null || parentPart == null) {
            return;
        }
        spacePaths.clear();

        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            BaseMaterial2 child = selectMaterial.getChild(i);


            if (child instanceof SpaceMaterial) {

                // This fills touchIndex with the source's child index when nothing has set it yet.
                if (child == fromSpaceMaterial && touchIndex == -1) {
                    touchIndex = i;
                }


                Path path = new Path();

                SpaceMaterial space = (SpaceMaterial) child;
                ShapeConverter spaceMeasure = new ShapeConverter(space);
                // Each cell vertex is converted to pixels at the canvas width, then shifted by the
                // canvas top-left, which builds the cell's screen quad.
                List<Vertex2d> spaceVector2dList = spaceMeasure.convertVertexShape(selectMaterial);

                QuadShape shape = new QuadShape(child);

                for (Vertex2d vertex2d : spaceVector2dList) {
                    float[] p = spaceMeasure.shape2Px(shapeCanvasRect.width(), vertex2d).toArrays();
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
                    matrix.mapPoints(p);
                    shape.addPoint(new Vertex2d(p[0], p[1]));
                }
                Path innerPath = space.getSpaceStyle().getOutlinePath();

                Vertex2d center = shape.getCenter();
                float centerX = center.getX();
                float centerY = center.getY();
                // The two edge lengths give the unrotated width and height. destRect is that box,
                // axis-aligned at the quad's center.
                float halfWidth = shape.getFirstEdgeLength() / 2;
                float halfHeight = shape.getSecondEdgeLength() / 2;

                RectF destRect = new RectF(centerX - halfWidth,
                        centerY - halfHeight,
                        centerX + halfWidth,
                        centerY + halfHeight);

                // A cell without an outline style becomes a sharp-cornered rectangle rotated by
                // the quad's angle.
                if (innerPath == null) {
                    path.addRoundRect(
                            destRect,
                            0f,
                            0f,
                            Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(shape.getAngle(), centerX, centerY);
                    path.transform(matrix);
                    path.close();
                } else {
                    path.addPath(innerPath);
                    Matrix matrix = new Matrix();
                    // The outline is scaled uniformly from cell units to pixels by the width
                    // ratio. The scale comes before the translate so the offset itself is not
                    // scaled, and the rotation about the center comes last.
                    float scale = shape.getFirstEdgeLength() / space.getInteriorWidth();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(destRect.left, destRect.top);
                    matrix.postRotate(shape.getAngle(), centerX, centerY);
                    path.transform(matrix);
                }

                spacePaths.add(path);

            }
        }

        layoutScale = parentPart.getTransform().getScale()[0];


    }


    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent projectEvent) {
        this.updateTransformPanel();
    }


    /**
     * 开始交换图片
     */
    public void startSwapMediaMaterial(BaseMaterial2 fromMedia,
                                       PointF touchPoint,
                                       SwapPanelListener swapPanelListener) {
        this.fromSpaceMaterial = fromMedia;
        this.swapPanelListener = swapPanelListener;
        // A copy is stored, because onMove changes touchPoint on each event.
        this.touchPoint = new PointF(touchPoint.x, touchPoint.y);
        startSwap();
    }


    /**
     * Returns whether the selected material contains the current play time.
     */
    protected boolean confirmSingleTapUp(MotionEvent e) {
        long playTime = touchView.getPlayTime().getPlayTime();
        return selectMaterial.contains(playTime);
    }


    /**
     * 检测点是否点击在线圈内部
     */
    protected boolean contains(Path path, float x, float y) {
        // The region is clipped to the path's bounds, and coordinates are cut to ints. A null path
        // returns false.
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            //计算path的范围，并把结果记录到rectF中
            path.computeBounds(rectF, true);
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            //检测region区域是否包含（x, y），如果包含，返回true
            return region.contains((int) x, (int) y);
        } else {
            return false;
        }
    }


    /**
     * 需要根据触摸点不同获取不同的图片元素
     */
    protected void onMove(MotionEvent event) {
        // The loop does not break, so when outlines overlap, the last one that contains the point
        // wins.
        touchIndex = -1;

        for (Path path : spacePaths){
            if ((contains(path, event.getX(), event.getY()))) {
                touchIndex = spacePaths.indexOf(path);
            }

        }

        float moveX = event.getX() - touchPoint.x;
        float moveY = event.getY() - touchPoint.y;


        // Turns pixel deltas into board units. Example: a canvas 500 px wide with layoutScale 1
        // gives 4, so a move of 10 px right and 5 px down becomes (40,-20).
        float scale = 2000f / shapeCanvasRect.width() / layoutScale;
        moveX *= scale;
        moveY *= -scale;



        if (swapWrapper != null) {
            swapWrapper.getTransform().postTranslate(moveX, moveY);
        }

        // Tells the project that a material changed.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        touchPoint.set(event.getX(), event.getY());
    }


    @Override
    protected void iniShapeCanvasRect() {
        // The outlines depend on shapeCanvasRect, so they are rebuilt after the base class
        // recomputes it.
        super.iniShapeCanvasRect();
        this.updateTransformPanel();
    }

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    @Override
    public RotationDetector.OnRotateListener getRotateListener() {
        return rotateListener;
    }


    /**
     * Returns false, so the panel does not handle rotation.
     */
    private class RotateListener extends RotationDetector.SimpleOnRotateListener {
        @Override
        public boolean onRotate(RotationDetector rotationDetector) {
            return false;
        }
    }


    /**
     * Returns false, so the panel does not handle pinch scaling.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }


    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * onDown returns true so the detector keeps receiving the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }


    /**
     * Receives the cell that ended up holding the dragged content.
     */
    public interface SwapPanelListener {
        void onSwapFinish(BaseMaterial2 endMaterial);
    }


}
