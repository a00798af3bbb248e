/*
 * Abstract Android view base for timeline tracks that maps milliseconds to horizontal pixels
 * through pxTimeScale and keeps x and y scroll offsets for drawing. During construction it builds
 * its gesture detectors and change listeners from subclass factory methods, then calls onIniView.
 * Project events are filtered, then handed to disposeExecutor, which forwards them to
 * materialTrackLayer and picks one of three update hooks. Scroll animations and playback run as
 * chains of self-reposting frames on the handler, and each frame moves the view through panBy. A
 * new timed scroll requested while another runs is queued in mAnimRuns and started when the
 * running one finishes.
 */
package biz.renvania.materialtracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.filter.align.ProgressListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.RootMaterial;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import utils.DensityUtil;
import utils.TaskExecutor;

/**
 * 素材轨道绘制view基类
 *
 */
public abstract class MaterialTracksView
        extends View
        implements ProjectX.ProjectListener {

    /**
     * Built in iniView from the listener that the subclass returns from getGestureListener.
     */
    protected GestureDetector mGesture;

    /**
     * Built in iniView from the listener that getScaleListener returns.
     */
    protected ScaleGestureDetector mScaleDetector;

    protected boolean isOnScale;

    /**
     * While true, onUpdate drops every event. It is set between the memento restore start and
     * finish events, and also through setIgnoreUpdate.
     */
    protected boolean isIgnoreUpdate;

    protected GestureDetector.SimpleOnGestureListener gestureListener;

    protected ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;

    /**
     * These three listeners are passed to the matching materialTrackLayer getters on each
     * MATERIAL_CHANGE to count changed tracks.
     */
    protected MaterialChangeTracker.ChangeListener videoChangeListener;

    protected MaterialChangeTracker.ChangeListener mixChangeListener;

    protected MaterialChangeTracker.ChangeListener audioChangeListener;

    // 轨道总宽度
    protected float trackWidth;

    // 每秒对应的像素数
    protected float pxTimeScale;

    // 当前帧时间,单位:ms
    protected long nowTime;

    /**
     * onUpdate returns early while this is null. Otherwise it receives each accepted event first,
     * inside the executor task.
     */
    protected MaterialChangeTracker materialTrackLayer;

    /**
     * Assigned by iniTracks. adjustNowPlayFrame does nothing while it is null.
     */
    protected ProjectX projectX;

    // 动画计时器
    protected ValueAnimator playAnimator;

    // 任务轮询调度器
    protected Handler handler;

    /**
     * play reads its duration without a null check, so it must be assigned before play runs.
     * updateTrackWidth skips the work when it is null.
     */
    protected RootMaterial rootMaterial;

    // 轨道初始静止位置
    private float startLocation;

    /**
     * Canvas pixel offset of the track that is shown at startLocation. checkScrollLimit and
     * alignmentXScroll pull it back into [0, trackWidth].
     */
    private double xScroll = 0;
    /**
     * checkScrollLimit pulls this back into [minYScroll, maxYScroll].
     */
    private double yScroll = 0;

    // 是否在x轴方向上滑动
    protected boolean xScrolling = false;

    // 滑动移动误差
    protected float scrollMoveLimit = 5;

    // 滑动边界
    protected float minYScroll;
    protected float maxYScroll;

    /**
     * Set by animScrollBy. Clearing it from outside makes the running animation end on its next
     * frame, without applying the rest of its distance.
     */
    protected boolean isAnimScrolling;

    /**
     * True while decelerateScrollBy corrects an overscroll. While it is set, checkScrollLimit
     * snaps directly instead of starting another correction.
     */
    protected boolean isAnimCheckScrolling;

    /**
     * Scrolls deferred by scrollTracksBy. Each finished animScrollBy polls and runs at most one of
     * them.
     */
    protected final Queue<Runnable> mAnimRuns = new LinkedBlockingQueue<>();

    /**
     * The play loop reads getPlayTime from it on every frame, so setPlayerTime must be called
     * before play.
     */
    protected SyncTimestamp playerTime;

    /**
     * 是否由草稿恢复触发的更新
     */
    protected boolean isUpdateFromRestore;

    /**
     * 是否需要暂停状态
     */
    private volatile boolean isPaused = false;

    /**
     * onUpdate submits each accepted event to it. setDisposeExecutor can replace it.
     */
    protected TaskExecutor disposeExecutor;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MaterialTracksView(Context context) {

        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public MaterialTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bound to the looper of the thread that constructs the view. Every runInMainAndRepaint
        // frame runs there.
        handler = new Handler(Looper.myLooper());

        // iniView calls overridable factory methods. At this point the subclass field initializers
        // have not run yet, so those methods must not rely on subclass fields.
        iniView();
    }

    /**
     * Density scaling with no rounding. For example, 10 dp at density 3 gives 30 px.
     */
    protected static float dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * 根据时间轴上手指触摸的x位置，决定当前时间
     *
     * @param x 触摸位置
     */
    protected void adjustNowPlayFrame(double x) {

        if (projectX == null) {
            return;
        }

        if (projectX.getRootMaterial() == null) {
            return;
        }

        // x goes straight through pix2time, so it must be a track pixel measured from time zero.
        // For example, x 250 at 100 px/s gives 2500 ms.
        setNowTime(pix2time(x));

        onAdjustNowPlayFrame();
    }

    /**
     * 由根素材时长确定轨道总宽度
     */
    protected void updateTrackWidth() {

        if (rootMaterial != null) {
            // For example, a duration of 12000 ms at 50 px/s gives 600 px. The value is recomputed
            // only when this method is called.
            this.trackWidth = (float) time2pix(rootMaterial.getDuration());
        }
    }

    /*
     * 校正x轴滚动位置
     */
    public void alignmentXScroll() {
        // Past the right end, a gap within scrollMoveLimit snaps and repaints, while a larger gap
        // animates for 600 ms. For example, xScroll 620 with width 600 gives -20, which animates.
        // Left of zero always animates.
        if (this.xScroll > this.trackWidth) {
            double dis = this.trackWidth - this.xScroll;
            if (Math.abs(dis) > scrollMoveLimit) {
                scrollTracksBy(dis, 0, 600);
            } else {
                scrollTracksBy(dis, 0);
                this.invalidate();
            }
        } else if (this.xScroll < 0) {
            double dis = -this.xScroll;
            scrollTracksBy(dis, 0, 600);
        }
    }

    public void animScrollBy(double x, double y, long duration) {
        animScrollBy(x, y, duration, null);
    }

    /**
     * 动画滚动，结束后执行回调
     */
    public void animScrollBy(double x, double y, long duration, Runnable onFinishRunnable) {
        animScrollBy(x, y, duration, null, onFinishRunnable);
    }

    /**
     * Each frame samples the total eased distance so far and pans by its difference from the
     * previous frame, so the summed pans equal x and y. Frames are posted back to back with no
     * delay.
     */
    public void animScrollBy(
            double x, double y, final long duration, ProgressListener progressListener, Runnable onFinishRunnable) {

        isAnimScrolling = true;

        final long startTime = System.currentTimeMillis();
        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) x);
        final ValueAnimator yAnimator = ValueAnimator.ofFloat(0, (float) y);
        final ValueAnimator tAnimator;
        if (progressListener != null) {
            tAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            tAnimator = null;
        }

        // A negative duration falls back to 300 ms.
        final long finalDuration = duration < 0 ? 300L : duration;

        // 计时器与动画时间同步插值器
        xAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setInterpolator(new DecelerateInterpolator());
        if (tAnimator != null) {
            tAnimator.setInterpolator(new DecelerateInterpolator());
        }
        xAnimator.setDuration(finalDuration);
        yAnimator.setDuration(finalDuration);
        if (tAnimator != null) {
            tAnimator.setDuration(finalDuration);
        }

        runInMainAndRepaint(new Runnable() {

            float lastX = 0;
            float lastY = 0;

            @Override
            public void run() {

                // Elapsed wall-clock time is clamped to the duration, so the last frame lands
                // exactly on the end values.
                long duration = System.currentTimeMillis() - startTime;
                duration = Math.min(finalDuration, duration);

                // The animators are never started. setCurrentPlayTime is used only to read the
                // decelerated value at the elapsed time.
                xAnimator.setCurrentPlayTime(duration);
                yAnimator.setCurrentPlayTime(duration);
                if (tAnimator != null) {
                    tAnimator.setCurrentPlayTime(duration);
                }

                float xDis, yDis;
                float t = 0;
                xDis = (float) xAnimator.getAnimatedValue();
                yDis = (float) yAnimator.getAnimatedValue();
                if (tAnimator != null) {
                    t = (float) tAnimator.getAnimatedValue();
                }

                // For example, with x 100 and sampled values 40, 70 and 100, the pans are 40, 30
                // and 30.
                panBy(xDis - lastX, yDis - lastY);

                lastX = xDis;
                lastY = yDis;

                // On finish the order is: callback, then bounds check, then the next queued
                // scroll. The queued scroll therefore starts after checkScrollLimit has snapped
                // the offsets or started a correction.
                if (!isAnimScrolling || duration >= finalDuration) {
                    // 完成动画后
                    isAnimScrolling = false;
                    if (onFinishRunnable != null) {
                        onFinishRunnable.run();
                    }
                    // 校验移动边界
                    checkScrollLimit();

                    if (!mAnimRuns.isEmpty()) {
                        mAnimRuns.poll().run();
                    }
                } else {
                    if (progressListener != null) {
                        // Progress is reported only on frames that do not finish, so the final
                        // frame does not call onProgress.
                        progressListener.onProgress(t);
                    }
                    runInMainAndRepaint(this);
                }
            }
        });
    }

    /*三次缓动函数*/
    protected double easeIn(double currentTime, double startValue, double changeInValue, double duration) {
        // Cubic ease-in: c·(t/d)³+b. For example, t 50, d 100, c 80, b 0 gives 80·0.125 = 10.
        return changeInValue * (currentTime /= duration) * currentTime * currentTime + startValue;
    }

    protected double easeInOut(double currentTime, double startValue, double changeInValue, double duration) {
        // Time is scaled to half-durations. The first half is c/2·t³+b; for example, t 25 and d
        // 100 give t 0.5, so 40·0.125 = 5.
        if ((currentTime /= duration / 2) < 1)
            return changeInValue / 2 * currentTime * currentTime * currentTime + startValue;
        // For the second half, t is shifted by -2. For example, t 75 and d 100 give 1.5, then
        // -0.5, so 40·(2-0.125) = 75.
        return changeInValue / 2 * ((currentTime -= 2) * currentTime * currentTime + 2) + startValue;
    }

    protected double easeOut(double currentTime, double startValue, double changeInValue, double duration) {
        // Cubic ease-out: c·((t/d-1)³+1)+b. For example, t 50, d 100, c 80 gives 80·0.875 = 70.
        return changeInValue * ((currentTime = currentTime / duration - 1) * currentTime * currentTime + 1) + startValue;
    }

    public void setProgress(long second) {
        // Clearing playAnimator ends the play loop on its next frame, and setXScrollFromTime then
        // stops moving xScroll.
        playAnimator = null;
        if (getVisibility() == VISIBLE) {
            setNowTime(second);
            this.onSetProgress(second);
        }
    }

    public double getXScroll() {
        return xScroll;
    }

    public void setXScroll(double xScroll) {
        this.xScroll = xScroll;
    }

    public double getYScroll() {
        return yScroll;
    }

    public void setYScroll(double yScroll) {
        this.yScroll = yScroll;
    }

    /**
     * 增加监听回调
     */
    protected void iniView() {

        // The listeners are created before the detectors that take them.
        this.gestureListener = getGestureListener();
        this.scaleListener = getScaleListener();
        this.videoChangeListener = getVideoChangeListener();
        this.mixChangeListener = getMixChangeListener();
        this.audioChangeListener = getAudioChangeListener();

        this.mGesture = new GestureDetector(getContext(), gestureListener);
        this.mScaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

        // 获取手机宽度
        startLocation = DensityUtil.getScreenWidth(getContext()) / 2f;
        disposeExecutor = new TaskExecutor();
        // Runs last, once the detectors and the executor exist.
        onIniView();
    }

    protected abstract ScaleGestureDetector.SimpleOnScaleGestureListener getScaleListener();

    protected abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    protected abstract void onIniView();

    protected abstract MaterialChangeTracker.ChangeListener getVideoChangeListener();

    protected abstract MaterialChangeTracker.ChangeListener getMixChangeListener();

    protected abstract MaterialChangeTracker.ChangeListener getAudioChangeListener();

    /**
     * 监听素材的更新通知
     *
     * @param project 工程
     * @param event   更改内容的事件
     */
    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {

        // Restore start and finish bracket the ignored events. The flag is cleared before the
        // check, so the finish event itself passes through.
        if (event == ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO) {
            isIgnoreUpdate = true;
        }
        if (event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            isIgnoreUpdate = false;
        }

        if (isIgnoreUpdate) {
            return;
        }

        /*避免界面更新*/
        if (materialTrackLayer == null) {
            return;
        }

        // A MATERIAL_CHANGE tagged this way is dropped before it reaches materialTrackLayer.
        if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE
                && "ignore_ui_updates".equals(event.getTag())) {
            return;
        }

        // The update hooks below are invoked from inside the task given to disposeExecutor, not
        // from the handler frames.
        disposeExecutor.execute(() -> {

            materialTrackLayer.onUpdate(project, event);


            if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                // Reassigned on every material change, so it reflects only the latest such event.
                isUpdateFromRestore = "restore_from_draft".equals(event.getTag());

                // 通知素材更新
                if (isUpdateFromRestore) {
                    // 回馈消耗事件
                    event.handle();
                }

                // 是否是视频数量出现改变
                int videoTrackCount = materialTrackLayer.getVideoChange(videoChangeListener);

                // 是否是混音或音频数量改变
                int changeTrackCount = materialTrackLayer.getMixChange(mixChangeListener) + materialTrackLayer.getAudioChange(audioChangeListener);

                // Both counts are computed before branching, and video takes precedence. For
                // example, video 0, mix 1 and audio 0 calls onUpdateMixOrAudioCount.
                if (videoTrackCount > 0) {
                    onUpdateVideoCount();
                } else if (changeTrackCount > 0) {

                    onUpdateMixOrAudioCount();

                } else {
                    onUpdateTrackData();
                }
            }
        });
    }

    protected abstract void onUpdateVideoCount();

    protected abstract void onUpdateMixOrAudioCount();

    protected abstract void onUpdateTrackData();



    /**
     * No bounds are applied here. checkScrollLimit corrects overscroll afterwards. onPanBy is
     * skipped for a zero move.
     */
    protected void panBy(double dXScroll, double dYScroll) {
        setXScroll(this.xScroll + dXScroll);
        setYScroll(this.yScroll + dYScroll);

        // 有移动时
        if (dXScroll != 0 || dYScroll != 0) {

            onPanBy();
        }
    }

    protected abstract void onPanBy();

    /**
     * Computes the correction back into bounds. For example, yScroll -30 with minYScroll 0 gives
     * dy 30, which is more than 5, so it decelerates over 200 ms.
     */
    protected void checkScrollLimit() {
        double dxScroll2 = 0;
        double dyScroll2 = 0;

        if (this.xScroll > trackWidth) {
            dxScroll2 = this.trackWidth - this.xScroll;
        } else if (this.xScroll < 0) {
            dxScroll2 = -this.xScroll;
        }

        if (this.yScroll > maxYScroll) {
            dyScroll2 = maxYScroll - this.yScroll;
        } else if (this.yScroll < minYScroll) {
            dyScroll2 = minYScroll - this.yScroll;
        }

        // 判断是否需要慢慢减速校正
        if (Math.abs(dxScroll2) > 5.0f || Math.abs(dyScroll2) > 5.0f) {
            // 做减速动画
            if (isAnimScrolling || isAnimCheckScrolling) {
                // Writes the fields directly instead of calling panBy, so onPanBy is not called
                // for this snap.
                this.xScroll += dxScroll2;
                this.yScroll += dyScroll2;
            } else {
                // 需要动画矫正
                decelerateScrollBy(dxScroll2, dyScroll2, 200);
            }
        } else {
            this.xScroll += dxScroll2;
            this.yScroll += dyScroll2;
        }
    }

    public void scrollTracksBy(double xScroll, double yScroll) {
        panBy(xScroll, yScroll);
    }

    /**
     * A running animation is cut short on its next frame, and that frame then polls and starts
     * this queued scroll.
     */
    protected void scrollTracksBy(double xScroll, double yScroll, long duration) {
        if (isAnimScrolling) {
            isAnimScrolling = false;
            mAnimRuns.add(() -> animScrollBy(xScroll, yScroll, duration));
        } else {
            animScrollBy(xScroll, yScroll, duration);
        }
    }

    /**
     * Uses the same sampled-delta frame scheme as animScrollBy, with no callback, progress or
     * queue.
     */
    private void decelerateScrollBy(double x, double y, long inputDuration) {

        isAnimCheckScrolling = true;

        final long startTime = System.currentTimeMillis();

        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) x);
        final ValueAnimator yAnimator = ValueAnimator.ofFloat(0, (float) y);
        final long duration = inputDuration < 0 ? 300L : inputDuration;

        // 计时器与动画时间同步插值器
        xAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.setDuration(duration);
        yAnimator.setDuration(duration);

        runInMainAndRepaint(new Runnable() {

            float lastX = 0;
            float lastY = 0;

            @Override
            public void run() {

                long dTime = System.currentTimeMillis() - startTime;
                dTime = Math.min(duration, dTime);

                xAnimator.setCurrentPlayTime(dTime);
                yAnimator.setCurrentPlayTime(dTime);

                float xDis, yDis;
                xDis = (float) xAnimator.getAnimatedValue();
                yDis = (float) yAnimator.getAnimatedValue();

                panBy(xDis - lastX, yDis - lastY);

                lastX = xDis;
                lastY = yDis;

                if (isAnimCheckScrolling && dTime < duration) {
                    runInMainAndRepaint(this);
                } else {// 完成动画后
                    isAnimCheckScrolling = false;
                }
            }
        });
    }

    public void play() {

        // Stops any running animScrollBy on its next frame, so it cannot fight the playback
        // scroll.
        isAnimScrolling = false;

        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // 将总时长转换为像素宽度
        long duration = rootMaterial.getDuration();

        // A negative duration aborts. Zero continues.
        if (duration < 0) {
            return;
        }

        // Linear mapping from milliseconds to pixels. For example, 10000 ms at 100 px/s gives 1000
        // px, and a play time of 2500 ms maps to 250 px.
        playAnimator = ValueAnimator.ofFloat(0, (float) time2pix(duration));
        playAnimator.setInterpolator(new LinearInterpolator());// 计时器与动画时间同步插值器
        playAnimator.setDuration(duration);

        isPaused = false;

        runInMainAndRepaint(new Runnable() {

            @Override
            public void run() {

                // The loop ends on pause, when setProgress clears playAnimator, or when the view
                // is hidden.
                if (isPaused || playAnimator == null || getVisibility() != View.VISIBLE) {
                    return;
                }

                // 设置时间
                setXScrollFromTime(playerTime.getPlayTime());

                onUpdatePlayTime();

                // Repolls the player time every 10 ms.
                runInMainAndRepaint(this, 10);
            }
        });
    }

    protected abstract void onUpdatePlayTime();

    public void pause() {
        // Volatile, so a pause from another thread is seen by the next frame. play clears it
        // again.
        isPaused = true;
    }

    /**
     * 轨道主动调整当前时间
     */
    public void setNowTime(long nowTime) {

        this.nowTime = nowTime;

        // Subclasses refresh their key detection every time the current time changes.
        onUpdateKeyDetector();
    }

    protected abstract void onUpdateKeyDetector();

    public long getNowTime() {
        return nowTime;
    }

    /**
     * 将触摸x坐标转换为画布x坐标
     */
    protected double touchX2canvasX(double touchX) {
        // For example, xScroll 300, touch x 600 and startLocation 540 give 360. canvasX2touchX
        // below is its inverse.
        return this.xScroll + touchX - startLocation;
    }

    protected double canvasX2touchX(double canvasX) {
        return canvasX - xScroll + startLocation;
    }

    protected double touchY2canvasY(double touchY) {
        return this.yScroll + touchY;
    }

    /**
     * For example, 2500 ms at 80 px/s gives 200 px.
     */
    protected double time2pix(double ms) {
        return ms / 1000 * pxTimeScale;
    }

    protected long pix2time(double px) {
        // The cast truncates. For example, 201 px at 80 px/s gives 2512.5, which becomes 2512 ms.
        return (long) (px / pxTimeScale * 1000);
    }

    /**
     * 显示隐藏的动画效果
     *
     * @param visibility 可见性
     */
    @Override
    public void setVisibility(int visibility) {

        Animation animation;
        if (visibility == VISIBLE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);

        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
        }

        // The previous animation is cleared first, then the new one is attached before the
        // visibility change so that it plays. It loads on every call, even when the visibility
        // does not change.
        this.clearAnimation();
        this.setAnimation(animation);
        super.setVisibility(visibility);
    }

    public void setXScrollFromTime(long nowTime) {
        setNowTime(nowTime);
        if (playAnimator != null) {
            // Reuses the play mapping so that xScroll matches the time. Without playAnimator, only
            // nowTime changes.
            playAnimator.setCurrentPlayTime(nowTime);
            setXScroll((float) playAnimator.getAnimatedValue());
        }
    }

    public interface Callback {
    }

    public interface KeyframeListener {
    }

    public void iniTracks(ProjectX projectX) {
        this.projectX = projectX;
        // projectX is assigned before onIniTracks so the subclass can use it.
        onIniTracks();
        // 通知工程素材变更事件；不保存的标签只对这次通知有效
        ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        projectX.notifyProjectEvent(event);
        event.handle();
    }

    public void runInMainAndRepaint(Runnable run) {
        // Every posted task is followed by invalidate, so each animation frame repaints.
        handler.post(() -> {
            run.run();
            invalidate();
        });
    }

    protected abstract void onIniTracks();

    public void setIgnoreUpdate(boolean ignoreUpdate) {
        isIgnoreUpdate = ignoreUpdate;
    }

    protected abstract void onSetProgress(long time);

    public TaskExecutor getDisposeExecutor() {
        return disposeExecutor;
    }

    protected abstract void onAdjustNowPlayFrame();

    public void setPlayerTime(SyncTimestamp playerTime) {
        this.playerTime = playerTime;
    }

    public void setDisposeExecutor(TaskExecutor disposeExecutor) {
        this.disposeExecutor = disposeExecutor;
    }

    public void runInMainAndRepaint(Runnable run, long delay) {
        // Delayed variant, used by the play loop. It also repaints after each run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                run.run();
                invalidate();
            }
        }, delay);
    }

    public float getStartLocation() {
        return startLocation;
    }

    public void release() {
        // The icon pool is released only when peekInstance returns one. The media pool is released
        // when getInstance returns non-null.
        VideoIconPool2 pool = VideoIconPool2.peekInstance();
        if (pool != null) {
            pool.release();
        }
        MediaPool mediaPool = MediaPool.getInstance();
        if (mediaPool != null) {
            mediaPool.release();
        }
    }
}
