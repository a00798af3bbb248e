/*
 * Owns a project's root material, its aspect ratio and its event listeners. Setting the ratio
 * reshapes the root so that its longer side stays 2000 units, then notifies listeners. Destroy
 * releases the material tree and announces it, and prepare only clears the destroyed flag. Events
 * are enum constants, so their tag and dispatch state are shared by every project in the process.
 * Mementos capture the ratio and the root's memento, and subclasses extend them through
 * onCreateMemento and onRestoreFromMemento.
 */
package biz.renvania.ffplayerlibx;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

import java.util.ArrayList;
import java.util.List;

import geometry.FixedShapeSize;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.sysevent.FeatureEventTracker;
import utils.TaskExecutor;

/**
 * 工程：持有素材树的根素材、画面比例和工程事件的监听者；可以保存为备忘录并从备忘录恢复
 */
public class ProjectX implements ObjectOriginator {

    /**
     * 根素材的形状较长边的长度
     */
    private static final float SHAPE_SIZE = 2000f;

    /**
     * 工程事件；同一个事件对象可以带一个标签，由处理者读取后清除
     */
    public enum ProjectEvent {
        MATERIAL_CHANGE,
        REQUEST_RENDER,
        ASPECT_RATIO_CHANGE,
        SAVE_TO_DRAFT,
        START_RESTORE_FROM_MEMENTO,
        FINISH_RESTORE_FROM_MEMENTO,
        RESOURCE_DESTROYED;

        /**
         * Enum constants are singletons, so a tag set through one project is seen by listeners of
         * any project that dispatches the same constant.
         */
        private volatile String tag;
        /**
         * Counts the notifyProjectEvent calls now dispatching this constant; a listener that fires
         * the same event again raises it to 2.
         */
        private int dispatching;
        private boolean handled;

        public String getTag() {
            return tag;
        }

        public synchronized ProjectEvent setTag(String tag) {
            this.tag = tag;
            handled = false;
            return this;
        }

        /**
         * This is not synchronized and ignores dispatch state, so it removes the tag at once, even
         * for listeners still waiting in the current dispatch.
         */
        public void clearTag() {
            this.tag = null;
        }

        /**
         * 标记标签已被消耗：正在分发时，等这次分发结束再清除，后面的监听者仍能读到它
         */
        public synchronized void handle() {
            if (dispatching > 0) {
                handled = true;
            } else {
                tag = null;
            }
        }

        synchronized void beginDispatch() {
            dispatching++;
        }

        synchronized void endDispatch() {
            // For example, an outer dispatch sets the count to 1 and a listener fires the same
            // event, raising it to 2. An inner listener then calls handle, setting handled. The
            // inner end leaves 1 and keeps the tag, and the outer end reaches 0 and clears it.
            if (--dispatching == 0 && handled) {
                handled = false;
                tag = null;
            }
        }
    }

    /**
     * 工程事件的监听
     */
    public interface ProjectListener {
        void onUpdate(ProjectX project, ProjectEvent event);
    }

    protected final RootMaterial rootMaterial;

    protected float aspectRatio = 1f;

    /**
     * Guarded by its own monitor. notifyProjectEvent copies the list before calling listeners, so
     * a listener may add or remove listeners during a callback; such changes take effect from the
     * next event.
     */
    protected final List<ProjectListener> listeners = new ArrayList<>();

    private boolean destroyed;

    public ProjectX() {
        rootMaterial = new RootMaterial();
        rootMaterial.setShape(createShape(aspectRatio));
    }

    private static FixedShapeSize createShape(float aspectRatio) {
        // For example, ratio 16/9 gives a 2000 x 1125 shape and ratio 0.5 gives 1000 x 2000; a
        // ratio of exactly 1 takes the second branch and gives 2000 x 2000.
        if (aspectRatio > 1) {
            return new FixedShapeSize(SHAPE_SIZE, SHAPE_SIZE / aspectRatio);
        }
        return new FixedShapeSize(SHAPE_SIZE * aspectRatio, SHAPE_SIZE);
    }

    public RootMaterial getRootMaterial() {
        return rootMaterial;
    }

    /**
     * 主轨道：根素材下的第一个普通素材
     */
    public BaseMaterial getTrackMaterial() {
        // Skips children that are only BaseMaterial2; returns null when no child is a
        // BaseMaterial.
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 child = rootMaterial.getChild(i);
            if (child instanceof BaseMaterial) {
                return (BaseMaterial) child;
            }
        }
        return null;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 设置画面比例（宽/高），根素材的形状随之改变
     */
    public void setAspectRatio(float aspectRatio) {
        // Zero or negative ratios are ignored, and no event is sent.
        if (aspectRatio <= 0) {
            return;
        }
        this.aspectRatio = aspectRatio;
        rootMaterial.setShape(createShape(aspectRatio));
        notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    /**
     * 工程总时长
     */
    public long getTotalTime() {
        return rootMaterial.getDuration();
    }

    public void addProjectEventListener(ProjectListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void delProjectEventListener(ProjectListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知所有监听者；监听者可以在回调中移除自己
     */
    public void notifyProjectEvent(ProjectEvent event) {
        ProjectListener[] array;
        synchronized (listeners) {
            array = listeners.toArray(new ProjectListener[0]);
        }
        // endDispatch runs in finally so the counter drops even when a listener throws; otherwise
        // handle would never clear the tag again. The exception still propagates, and later
        // listeners in the copy are skipped.
        event.beginDispatch();
        try {
            for (ProjectListener listener : array) {
                listener.onUpdate(this, event);
            }
        } finally {
            event.endDispatch();
        }
    }

    /**
     * 执行耗时释放任务的线程，基类没有
     */
    public TaskExecutor getDisposeTack() {
        return null;
    }

    /**
     * 功能使用记录，基类没有
     */
    public FeatureEventTracker getEventTracker() {
        return null;
    }

    public FeatureEventTracker getSysEvent() {
        return getEventTracker();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 释放工程的素材并通知RESOURCE_DESTROYED
     */
    public void destroy() {
        // The flag is set first, so onDestroy and the RESOURCE_DESTROYED listeners already see
        // isDestroyed return true.
        destroyed = true;
        onDestroy();
        rootMaterial.release();
        notifyProjectEvent(ProjectEvent.RESOURCE_DESTROYED);
    }

    protected void onDestroy() {
    }

    /**
     * 释放之后重新使用工程：清除释放状态，播放器可以重新绘制它
     */
    public void prepare() {
        destroyed = false;
    }

    // ================================ 备忘录 ================================

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public ProjectXMeo createMemento() {
        // The hook may return null, in which case a plain ProjectXMeo is used. Ratio and root
        // memento are written after the hook, so they overwrite anything it set.
        ProjectXMeo meo = onCreateMemento();
        if (meo == null) {
            meo = new ProjectXMeo();
        }
        meo.setAspectRatio(aspectRatio);
        meo.setRootMaterialMeo(rootMaterial.createMemento());
        return meo;
    }

    /**
     * 创建工程的备忘录对象，子类可以返回带更多数据的子类
     */
    public ProjectXMeo onCreateMemento() {
        return new ProjectXMeo();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof ProjectXMeo)) {
            return;
        }
        ProjectXMeo meo = (ProjectXMeo) memento;
        notifyProjectEvent(ProjectEvent.START_RESTORE_FROM_MEMENTO);
        // A ratio of 0 or less in the memento keeps the current one. The ratio is assigned
        // directly, so unlike setAspectRatio no ASPECT_RATIO_CHANGE is sent.
        if (meo.getAspectRatio() > 0) {
            aspectRatio = meo.getAspectRatio();
            rootMaterial.setShape(createShape(aspectRatio));
        }
        RootMaterialMeo rootMeo = meo.getRootMaterialMeo();
        if (rootMeo != null) {
            rootMaterial.restoreFromMemento(rootMeo);
        }
        // The subclass hook runs after the base state is restored but before
        // FINISH_RESTORE_FROM_MEMENTO, so those listeners see the subclass state too.
        onRestoreFromMemento(meo);
        notifyProjectEvent(ProjectEvent.FINISH_RESTORE_FROM_MEMENTO);
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public void onRestoreFromMemento(ProjectXMeo meo) {
    }
}
