/*
 * Base for touch panels that act on one selected material in the touch view. init stores the view
 * and the material, reads the play area, derives a square canvas around it, and only then calls
 * onInit, so subclasses can rely on all of them. setPlayRect keeps the square in step when the
 * play area changes. Subclasses supply the gesture listener and may supply scale and rotate
 * listeners.
 */
package biz.renvania.ffplayerlibx.view.panel;

import gesture.RotationDetector;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;

/**
 * 材料触控面板的基类
 */
public abstract class BasePanel implements ProjectX.ProjectListener, Panel {

    /**
     * 播放区的矩形
     */
    protected Rect playRect;

    /**
     * 形状画布，以播放区为中心的正方形画布
     */
    protected Rect shapeCanvasRect;

    /**
     * 被选中的素材
     */
    protected BaseMaterial2 selectMaterial;

    /**
     * 触控视图
     */
    protected MaterialTouchView touchView;

    /**
     * 获取手势监听器，绝大部分的面板都需要手势监听
     * @return 手势监听器
     */
    public abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    /**
     * 获取缩放监听，一些触控面板不需要缩放监听
     * @return 缩放监听
     */
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener(){
        // Null means the panel offers no pinch handling.
        return null;
    }

    /**
     * 获取旋转监听，一些触控面板不需要旋转监听
     * @return 旋转监听
     */
    public RotationDetector.OnRotateListener getRotateListener(){
        return null;
    }

    /**
     * 通过此方法参与素材的展示
     * @param canvas 画布
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * 此方法在面板初始化中调用，可用作数据初始化
     */
    protected abstract void onInit();

    /**
     * 初始化形状画布
     */
    protected void iniShapeCanvasRect() {

        // Grows the shorter side equally at both ends, so the square keeps the play area's centre;
        // a 1920x1080 area at the origin gives offset 420, top -420 and bottom 1500, a 1920x1920
        // square.
        shapeCanvasRect = new Rect(playRect);

        if (playRect.width() > playRect.height()) {
            float offset = (playRect.width() - playRect.height()) / 2.f;
            shapeCanvasRect.top -=  offset;
            shapeCanvasRect.bottom +=  offset;
        } else if (playRect.width() < playRect.height()) {
            float offset = (playRect.height() - playRect.width()) / 2.f;
            shapeCanvasRect.left -= offset;
            shapeCanvasRect.right +=  offset;
        }

    }

    /**
     * 初始化面板
     * @param touchView 触控视图
     * @param selectMaterial 要控制的素材
     */
    public void init(MaterialTouchView touchView,BaseMaterial2 selectMaterial){
        this.touchView = touchView;
        this.selectMaterial = selectMaterial;
        // The play area must be set before the square is derived from it, and onInit runs last so
        // that it sees both.
        playRect = touchView.getPlayLocationRect();
        iniShapeCanvasRect();
        onInit();
    }

    /**
     * 设置播放区域(此方法通过触控视图进行调用)
     * @param playRect 播放区域
     */
    public void setPlayRect(Rect playRect){
        // The square is rebuilt here too, so screen mappings done afterwards use the new area.
        this.playRect = playRect;
        iniShapeCanvasRect();
    }

    /**
     * 触摸事件(此方法通过触控视图进行调用)
     * @param event 事件
     * @return 事件是否消耗
     */
    public boolean onTouchEvent(MotionEvent event){
        // By default every event is reported as consumed.
        return true;
    }

    /**
     * 获取选择的素材
     * @return 素材
     */
    public BaseMaterial2 getSelectMaterial() {
        return selectMaterial;
    }
}
