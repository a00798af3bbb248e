/*
 * Panel that picks a material from a tap: a subclass-built sequence lists the candidates, and each
 * tap rebuilds their on-screen quads and finds the first one that holds both the tap point and the
 * current play time. The tap is handled on a single background worker that drops new taps while
 * one is still running. The chosen material's panel is then installed by posting back to the touch
 * view. onInit must run, through init, before any tap, since it creates the sequence, the quad
 * list and the worker.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import timeline.MaterialSequence;
import timeline.QuadShape;
import timeline.ShapeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 素材选择操作
 */
public abstract class MaterialSelectPanel extends BasePanel {

    /**
     * 素材队列
     */
    protected MaterialSequence materialSequence;

    /**
     * 手势监听
     */
    private TouchSelectListener gestureListener;

    /**
     * 当前屏幕中的素材
     */
    protected List<QuadShape> screenShapeList;

    /**
     * 父分组素材
     */
    protected BaseMaterial2 parentPart;

    /**
     * Runs tap selection off the touch thread; a tap that arrives while the previous one is still
     * being resolved is dropped.
     */
    protected SerialExecutor disposeTack;

    /**
     * @param selectMaterial 需要测量的素材
     * @return 一个素材的测量工具
     */
    protected ShapeConverter getAMaterialMeasure(BaseMaterial2 selectMaterial) {
        return new ShapeConverter(selectMaterial);
    }

    @Override
    public GestureDetector.SimpleOnGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    protected void onInit() {
        // The sequence comes from the subclass, so each selector defines which materials can be
        // picked.
        materialSequence = createMaterialSequence();

        screenShapeList = new ArrayList<>();
        parentPart = touchView.getRootPart();
        gestureListener = new TouchSelectListener();
        disposeTack = new SerialExecutor();
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    /**
     * Builds into a new list and swaps it in only at the end, so a lookup never sees a half-filled
     * list.
     */
    protected void resetScreenRectList() {
        List<QuadShape> newScreenRectList = new ArrayList<>();

        for (BaseMaterial2 material : materialSequence.getMaterials()) {
            if (material == null) {
                continue;
            }

            QuadShape screenRect = new QuadShape(material);
            newScreenRectList.add(screenRect);

            ShapeConverter measure = getAMaterialMeasure(material);

            // Vertices are taken relative to each material's own parent, then scaled to the square
            // canvas width and shifted by its top-left corner into view pixels.
            List<Vertex2d> vertexList = measure.convertVertexShape(material.getParent());
            for (Vertex2d vertex : vertexList) {
                Vertex2d screenPoint = measure.shape2Px(shapeCanvasRect.width(), vertex);

                float[] pts = screenPoint.toArrays();

                Matrix matrix = new Matrix();
                matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
                matrix.mapPoints(pts);

                Vertex2d screenVertex = new Vertex2d(pts[0], pts[1]);
                screenRect.addPoint(screenVertex);
            }
        }

        screenShapeList.clear();
        screenShapeList.addAll(newScreenRectList);
    }

    /**
     * 根据触点选择素材并切换到素材可用选项面板
     *
     * @param playTime 当前播放时间
     * @param pointF   触点
     * @return 是否成功找到素材
     */
    public boolean selectPanelFromTouch(SyncTimestamp playTime, PointF pointF) {
        // The sequence and quads are refreshed on every tap, so positions that changed since the
        // last tap are used.
        updateChooserRect();
        boolean find = false;
        // The first quad in sequence order that matches time and point wins, even if later ones
        // overlap it.
        for (QuadShape quad : screenShapeList) {
            if (quad.containsTime(playTime.getPlayTime()) && quad.containsPoint(pointF.x, pointF.y)) {
                BaseMaterial2 userClickMaterial = quad.getMaterial();
                if (touchView != null) {
                    // This runs on the worker thread, so the panel switch is posted to the view
                    // rather than done directly.
                    touchView.post(()->{
                        touchView.setNowPanel(getSelectMaterialPanel(userClickMaterial));
                    });
                }
                find = true;
                break;
            }
        }
        return find;
    }

    protected void updateChooserRect() {
        if (materialSequence != null) {
            materialSequence.updateSequence();
            resetScreenRectList();
        }
    }

    /**
     * 通过被选中的素材获取一个对应功能的面板
     *
     * @param material 被选中的素材
     * @return 对应色面板
     */
    public abstract BasePanel getSelectMaterialPanel(BaseMaterial2 material);

    protected abstract MaterialSequence createMaterialSequence();


    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {

    }

    /**
     * 触摸选择监听器
     */
    private class TouchSelectListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false before initialisation or without a play time means the tap is not
            // handled.
            SyncTimestamp playTime = touchView.getPlayTime();
            if (playTime == null) {
                return false;
            }

            if(disposeTack == null){
                return false;
            }

            // The coordinates are copied now because the event may not be valid by the time the
            // worker runs.
            PointF pointF = new PointF(e.getX(), e.getY());

            disposeTack.execute(()->{
                selectPanelFromTouch(playTime, pointF);
            });

            return true;
        }
    }

    /**
     * 单线程执行器，上一个任务未完成时丢弃新提交的任务
     */
    private static class SerialExecutor implements Executor{
        /**
         * True from submission until the task finishes; it is volatile because the worker clears
         * it on another thread.
         */
        private volatile boolean running;
        private final Executor worker = Executors.newSingleThreadExecutor();

        public SerialExecutor() {
        }

        @Override
        public synchronized void execute(Runnable r) {
            // A submission while a task is running is dropped, not queued.
            if(!running){
                running = true;
                worker.execute(()->{
                    if(r != null){
                        r.run();
                    }
                    // Cleared after the task, so the next tap is accepted only once this one is
                    // done.
                    running = false;
                });
            }

        }
    }

}
