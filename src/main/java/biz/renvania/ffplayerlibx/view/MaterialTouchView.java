/*
 * Overlay view that routes touch events and drawing to one active panel and keeps that panel
 * registered for project events. init binds a project and the play area; configured builds the
 * material chooser from a root material and makes it active, and setNowPanel falls back to it
 * whenever given null. Each panel switch moves the project listener, passes the panel a copy of
 * the play rect, rebuilds the gesture, scale and rotation detectors from the panel's listeners,
 * and notifies the change listener. Player time and project updates only store the time or
 * schedule a redraw.
 */
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;

import gesture.RotationDetector;

/**
 * 素材触控视图：盖在播放区上，把触摸交给当前面板，并绘制当前面板。
 * 没有选中素材时，当前面板是素材选择器。
 */
public abstract class MaterialTouchView extends View implements PlayObserverX, ProjectX.ProjectListener {

    /**
     * 面板切换监听
     */
    public interface PanelChangeListener {
        void onPanelChange(BasePanel panel);
    }

    /**
     * 当前面板
     */
    protected BasePanel nowPanel;

    /**
     * Null until configured runs; isConfigured and the null fallback in setNowPanel both depend on
     * it.
     */
    private MaterialSelectPanel materialChooser;

    private PanelChangeListener panelChangeListener;

    private ProjectX projectX;

    private BaseMaterial2 rootPart;

    /**
     * 播放区在本视图中的位置
     */
    private Rect playLocationRect = new Rect();

    /**
     * Latest timestamp from the player, written by updateNextTime.
     */
    private SyncTimestamp playTime;

    /**
     * Rebuilt by resetDetectors on every setNowPanel call; a detector stays null when the panel
     * gives no listener for it.
     */
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private RotationDetector rotationDetector;

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 创建素材选择器（没有选中素材时的面板）
     */
    public abstract MaterialSelectPanel createMaterialChooser();

    /**
     * 设置工程和播放区的位置
     *
     * @param projectX 工程
     * @param left     播放区左边
     * @param top      播放区上边
     * @param width    播放区宽
     * @param height   播放区高
     */
    public void init(ProjectX projectX, int left, int top, int width, int height) {
        // Listeners move only when the project object changes: the view and the active panel leave
        // the old project and join the new one, so a repeated init with the same project only
        // updates the play rect.
        if (this.projectX != projectX) {
            if (this.projectX != null) {
                this.projectX.delProjectEventListener(this);
                if (nowPanel != null) {
                    this.projectX.delProjectEventListener(nowPanel);
                }
            }
            this.projectX = projectX;
            if (projectX != null) {
                projectX.addProjectEventListener(this);
                if (nowPanel != null) {
                    projectX.addProjectEventListener(nowPanel);
                }
            }
        }
        // Runs on every call, even when the project is unchanged.
        resetPlayRect(left, top, width, height);
    }

    /**
     * 是否已经用根素材配置过
     */
    public boolean isConfigured() {
        // Becomes true after the first configured call; init alone does not set it.
        return materialChooser != null;
    }

    /**
     * 用根素材配置视图：创建素材选择器并设为当前面板
     *
     * @param rootPart 根素材
     */
    public void configured(BaseMaterial2 rootPart) {
        this.rootPart = rootPart;
        // A new chooser is built on every call, and setNowPanel then replaces whatever panel was
        // active, an older chooser included.
        materialChooser = createMaterialChooser();
        // The chooser is initialised with this view and the root before it becomes active, so
        // setNowPanel's setPlayRect reaches an initialised panel.
        materialChooser.init(this, rootPart);
        setNowPanel(materialChooser);
    }

    /**
     * 重新设置播放区的位置
     */
    public void resetPlayRect(int left, int top, int width, int height) {
        // The rect spans left to left + width and top to top + height; for 10, 20, 300, 200 it is
        // (10, 20, 310, 220).
        playLocationRect = new Rect(left, top, left + width, top + height);
        if (materialChooser != null) {
            // The chooser gets the rect even when it is not active, so it is current when
            // setNowPanel falls back to it.
            materialChooser.setPlayRect(getPlayLocationRect());
        }
        // The inequality check skips a second update when the active panel is the chooser.
        if (nowPanel != null && nowPanel != materialChooser) {
            nowPanel.setPlayRect(getPlayLocationRect());
        }
        invalidate();
    }

    public Rect getPlayLocationRect() {
        // Hands out a copy, so callers and panels cannot change the stored rect.
        return new Rect(playLocationRect);
    }

    /**
     * 设置当前面板；为空时回到素材选择器
     *
     * @param panel 已初始化的面板
     */
    public void setNowPanel(BasePanel panel) {
        if (panel == null) {
            // Before configured runs the chooser is null too, so the active panel can end up null;
            // drawing and touch then use the base View behaviour.
            panel = materialChooser;
        }
        BasePanel oldPanel = nowPanel;
        nowPanel = panel;
        // Listener and rect work runs only on a real switch; passing the current panel again skips
        // it.
        if (oldPanel != panel) {
            if (projectX != null) {
                if (oldPanel != null) {
                    projectX.delProjectEventListener(oldPanel);
                }
                if (panel != null) {
                    projectX.addProjectEventListener(panel);
                }
            }
            if (panel != null) {
                panel.setPlayRect(getPlayLocationRect());
            }
        }
        // Detectors are rebuilt even when the panel is unchanged, which drops the state of any
        // gesture in progress.
        resetDetectors(panel);
        // The change listener hears only real switches, and only after the new detectors exist.
        if (oldPanel != panel && panelChangeListener != null) {
            panelChangeListener.onPanelChange(panel);
        }
        invalidate();
    }

    public BasePanel getNowPanel() {
        return nowPanel;
    }

    public MaterialSelectPanel getMaterialChooser() {
        return materialChooser;
    }

    public void setPanelChangeListener(PanelChangeListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    public ProjectX getProjectX() {
        return projectX;
    }

    public BaseMaterial2 getRootPart() {
        return rootPart;
    }

    /**
     * 播放器最近报告的时间，报告之前为空
     */
    public SyncTimestamp getPlayTime() {
        return playTime;
    }

    @Override
    public void updateNextTime(SyncTimestamp nextTimestamp) {
        // postInvalidate can be called from any thread, unlike invalidate.
        playTime = nextTimestamp;
        postInvalidate();
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        // Any project event just schedules a redraw; the event itself is not inspected.
        postInvalidate();
    }

    private void resetDetectors(BasePanel panel) {
        // Cleared first, so a listener the new panel lacks leaves no detector from the old panel
        // behind.
        gestureDetector = null;
        scaleDetector = null;
        rotationDetector = null;
        if (panel == null) {
            return;
        }
        GestureDetector.SimpleOnGestureListener gestureListener = panel.getGestureListener();
        if (gestureListener != null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        ScaleGestureDetector.OnScaleGestureListener scaleListener = panel.getScaleListener();
        if (scaleListener != null) {
            scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        }
        RotationDetector.OnRotateListener rotateListener = panel.getRotateListener();
        if (rotateListener != null) {
            rotationDetector = new RotationDetector(getContext(), rotateListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no panel only the base View drawing happens.
        if (nowPanel != null) {
            nowPanel.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BasePanel panel = nowPanel;
        if (panel == null) {
            // Without a panel the event gets the default View handling.
            return super.onTouchEvent(event);
        }
        // The panel sees the event first, so its gesture checks read the current pointer count.
        boolean handled = panel.onTouchEvent(event);
        // Locals keep the whole event on one set of detectors even if a detector callback switches
        // the panel and resets the fields midway.
        ScaleGestureDetector scale = scaleDetector;
        RotationDetector rotation = rotationDetector;
        GestureDetector gesture = gestureDetector;
        // Scale and rotation results do not count toward handled; if the panel and gesture
        // detector both return false on the down event, Android sends no more events of that
        // gesture to this view.
        if (scale != null) {
            scale.onTouchEvent(event);
        }
        if (rotation != null) {
            rotation.onTouchEvent(event);
        }
        if (gesture != null) {
            handled |= gesture.onTouchEvent(event);
        }
        // Redraws after every event, so changes a panel makes while handling touch show at once.
        invalidate();
        return handled;
    }
}
