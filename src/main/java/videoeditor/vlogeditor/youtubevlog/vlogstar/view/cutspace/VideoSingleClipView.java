/*
 * Shows one clip as a strip of thumbnails inside a fixed rounded window and lets the user drag it
 * to pick a time in the clip's media source. The horizontal offset xScroll, in pixels, maps to
 * time through pxTimeScale, which is sized so the whole material duration fills the window. Each
 * scroll step turns xScroll back into nowTime, reports it to the tracks listener as a seek, and on
 * the task executor moves the source part's start time to that value. Touches go to a gesture
 * detector for drags and taps, and to a scale detector that only suspends dragging; lifting the
 * finger snaps the offset back inside the track. iniTracks and setTracksListener must be called
 * before the first layout, because onSizeChanged builds the streamer from the material and updates
 * the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.Material;
import utils.DensityUtil;
import utils.TaskExecutor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * @Name ：VideoSingleClipView
 * @Description ： 单片段显示视图
 */
public class VideoSingleClipView extends View {

    /**
     * Horizontal offset, in track pixels, of the point drawn at the left edge of the selection
     * window; apart from clamping, nowTime equals pix2time(xScroll).
     */
    private double xScroll;
    /**
     * Recomputed by updateTimeScale so that the material's full duration spans viewWidth minus
     * both paddings.
     */
    private float pxTimeScale;//1s的时间占有像素
    /**
     * Set equal to padding in iniView; onDraw shifts the track by startLocation - xScroll, so the
     * pixel at xScroll lands on the window's left edge.
     */
    private float startLocation;
    private float videoTrackTop;//视频轨道Top距离
    private int videoTrackHeight;//视频轨道高度
    private int videoTrackMaskColor;
    private int viewWidth, viewHeight;//本视图的宽高
    private float padding;//padding

    private ProjectX projectX;//整个项目的最外层
    private BaseMaterial2 mediaMaterial;
    private SpaceTrackStreamer trackStreamer;//轨道

    private TaskExecutor disposeTack;

    private MultipleTracksListener tracksListener;//多轨道监听
    private long nowTime;//当前时间
    private long totalTime;//总时间

    private MovePartListener movePartListener;//素材移动监听

    private float trackWidth;//轨道总宽度
    private boolean isOnScale;//是否正在缩放
    private boolean isChangeScale;
    private boolean isOnFiling;
    /**
     * Given in dp here and converted to pixels in iniView; alignmentXScroll animates corrections
     * larger than this and applies smaller ones at once.
     */
    private float scrollMoveLimit = 100;
    private boolean isAnimAlpha;
    /**
     * Cleared on ACTION_DOWN, which stops a running animScrollBy at its next frame.
     */
    private boolean isAnimScrolling;// 是否正在动画移动中...
    private boolean isScrollStartTime;//是否显示起始时间
    private Paint choosePaint;//选中边框
    private Paint chooseOutPaint;//片段外的背景
    private Path chooseOutPath;
    private float chooseRound;//片段选中圆角率
    private RectF chooseRect;//片段选中位置
    private Paint totalTimePaint;//总时长
    private Paint startTimePaint;//当前时间
    private boolean isSelectChoose;
    private BaseTrack.TrackRepainter animRepeater;
    private PointF touchPoint;
    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleDetector;
    private PaintFlagsDrawFilter drawFilter;
    private Paint chooseBgPaint;
    private RootMaterial rootMaterial;
    private boolean isCutEnable = true;

    /**
     * Bound to the looper of the thread that constructs the view; every animation frame and
     * throttled repaint is posted through it.
     */
    Handler handler = new Handler();

    /**
     * format is chosen from the three formatters by iniTracks and must be set before drawStartTime
     * runs.
     */
    private SimpleDateFormat format, formatter1, formatter2, formatter3;
    /**
     * Milliseconds kept between nowTime and totalTime; setNowTime clamps to totalTime - minTime.
     */
    private long minTime = 300;
    private int adsorptionTime = 300;

    @Override
    public void setVisibility(int visibility) {
        // A fade resource is loaded on every call and attached before the visibility change so
        // that the change is animated; clearAnimation drops any fade still running.
        Animation animation;
        if (visibility == VISIBLE) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        }
        clearAnimation();
        setAnimation(animation);
        super.setVisibility(visibility);
    }
    /**
     * This view calls updateTracksVisible, startScrolling, selected and endScrolling directly, so
     * a listener must be set before layout or touch input.
     */
    public interface MultipleTracksListener {//多轨道监听

        //引发了拖动
        void startScrolling();
        void onPausePlay();
        //结束拖动
        void endScrolling();

        //选中视频静止视频
        void selected(VideoSingleClipView part);

        //跳转播放时间
        void seekPlayTime(long time, boolean isSeekTo);
        //更新轨道显示的特性
        void updateTracksVisible(boolean isRefresh);
    }
    /**
     * This view calls only onLongClickFinish, once on every finger lift or cancel.
     */
    public interface MovePartListener {
        void onLongClickStart();

        void onMoveStart(Material material);

        void onMoveFinish(Material material);

        void onLongClickFinish();
    }

    private boolean isIgnoreClickTouch = false;

    public void setIgnoreClickTouch(boolean ignoreClickTouch) {
        isIgnoreClickTouch = ignoreClickTouch;
    }
    public VideoSingleClipView(Context context) {
        super(context);
        iniView();
    }

    public VideoSingleClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    //初始化View
    private void iniView() {
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new MyScaleListener());
        // Padding and startLocation share the same 20dp value, which puts the time at xScroll
        // exactly on the left edge of chooseRect.
        startLocation = padding =  DensityUtil.dip2px(getContext(), 20);
        touchPoint = new PointF();
        videoTrackHeight = TrackConfig.getThumbHeight();
        videoTrackMaskColor = 0;
        chooseRect = new RectF();
        choosePaint = new Paint();
        choosePaint.setColor(Color.parseColor("#FFFFFF"));
        choosePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
        choosePaint.setStyle(Paint.Style.STROKE);

        chooseBgPaint = new Paint();
        chooseBgPaint.setColor(Color.parseColor("#333333"));
        chooseBgPaint.setStyle(Paint.Style.FILL);

        totalTimePaint = new Paint();
        totalTimePaint.setColor(Color.parseColor("#ffffff"));
        totalTimePaint.setAlpha(76);
        totalTimePaint.setTypeface(TrackConfig.iconTypeface);
        totalTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));


        startTimePaint = new Paint();
        startTimePaint.setColor(Color.parseColor("#ffffff"));
        startTimePaint.setTypeface(TrackConfig.iconTypeface);
        startTimePaint.setShadowLayer(1f,1f,1f, Color.GRAY);
        startTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));



        chooseRound = DensityUtil.dip2px(getContext(), 4);
        chooseOutPath = new Path();

        chooseOutPaint = new Paint();
        chooseOutPaint.setColor(getResources().getColor(R.color.choser_out_bg));
        chooseOutPaint.setAlpha(128);

        // Adds anti-aliasing and bitmap filtering to every draw made in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Turns the 100dp default into pixels.
        scrollMoveLimit = DensityUtil.dip2px(getContext(), scrollMoveLimit);

        animRepeater = new BaseTrack.TrackRepainter() {
            long lastTime = -1;
            boolean isInvalidated;

            //Invalidate 属于高消耗的特性，放宽每10毫秒更新一次
            @Override
            public void invalidate() {
                // A request is skipped while a post is still pending or when the last one was
                // under 10 ms ago; skipped requests are not deferred, so the next repaint waits
                // for a later call.
                if (!isInvalidated && System.currentTimeMillis() - lastTime > 10) {
                    isInvalidated = true;
                    lastTime = System.currentTimeMillis();
                    handler.post(() -> {
                        if (VideoSingleClipView.this.getVisibility() == VISIBLE) {
                            VideoSingleClipView.this.invalidate();
                        }
                        // Cleared inside the posted task so the next request can queue a new post.
                        isInvalidated = false;
                    });

                }
            }

            @Override
            public void runInMainAndRepaint(Runnable runnable) {
                VideoSingleClipView.this.runInMainAndRepaint(runnable);
            }

            @Override
            public void thumbnailUpdate() {
                handler.post(() -> {
                    if (VideoSingleClipView.this.getVisibility() == VISIBLE) {
                        invalidate();
                    }
                });
            }
        };

        // GMT is set so a millisecond count formats as an elapsed duration and not a local clock
        // time; the "H" pattern wraps after 24 hours.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.S", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));


    }



    //device密度
    public static float dip2px(Context context, float dipValue) {
        // Returns the unrounded pixel value.
        float scale = context.getResources().getDisplayMetrics().density;
        return (dipValue * scale);
    }

    /**
     * 修正拖动内容
     */
    public void alignmentXScroll() {
        // Runs on finger lift. Once the offset is within the last minTime of the track, it is
        // pulled to exactly trackWidth. With 3x density, trackWidth 960 and xScroll 1400, the move
        // is -440, which exceeds the 300 px limit and is animated over 600 ms; a move of -240 is
        // applied at once.
        if (xScroll > trackWidth - time2pix(minTime)) {//滑动到底部的时候设置
            double moveXScroll = trackWidth - xScroll;
            if (Math.abs(moveXScroll) > scrollMoveLimit) {
                scrollTracksBy(moveXScroll, 0, 600);
            } else {
                scrollTracksBy(moveXScroll, 0);
                invalidate();
            }
        } else if (xScroll < 0) {
            // A negative offset is animated back to zero over 600 ms.
            scrollTracksBy(-xScroll, 0, 600);
        }
    }

    /**
     * 重新设置最开始的时候 的可剪枝设置
     * @param time
     */
    private void restStartSourceTime(long time) {
        // Runs on the disposeTack thread. Negative times become 0, and times at or past totalTime
        // are ignored. The new start is applied only while it stays below the source part's end,
        // which is kept. For example, with end 8000 a time of 9000 leaves the part unchanged.
        if(mediaMaterial != null){
            if (time < 0) time = 0;
            if (time < totalTime) {
                MediaPart mediaPart = mediaMaterial.getMediaPart();
                if (mediaPart != null) {
                    MediaPart sourcePart = mediaPart.getSourcePart();
                    long endTime = sourcePart.getEndTime();
                    if (endTime > time) {
                        sourcePart.setStartAndEndTime(time, endTime);
                    }
                }
            }
        }
    }

    /**
     * Fades a track's alpha over 300 ms by reposting its own step on the handler. The streamer's
     * anim-playing flag is set for the duration of the fade.
     */
    private void animAlphaTrack(BaseTrack holder, boolean isShow, boolean isAdd) {
        if (holder == null) return;
        long animTime = 300;
        long timeMillis = System.currentTimeMillis();
        if (holder instanceof SpaceTrackStreamer) {
            ((SpaceTrackStreamer) holder).setAnimPlaying(true);
        }
        isAnimAlpha = true;
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed time is capped at 300 so the last frame lands exactly on the end alpha.
                // At 150 ms, easeIn gives 255*0.125 ≈ 31 and easeOut gives 255*0.875 ≈ 223.
                double time = Math.min(animTime, currentTimeMillis - timeMillis);
                int alpha;
                if (isAdd) {
                    alpha = (int) easeIn(time, 0, 255, animTime);
                } else {
                    alpha = (int) easeOut(time, 0, 255, animTime);
                }
                // When isShow is false the curve is inverted so that the track fades out.
                if (!isShow) {
                    alpha = 255 - alpha;
                }
                holder.setAlpha(alpha);
                if (time < animTime) {//根据动画时间，进行重复性的调用
                    runInMainAndRepaint(this);
                } else {
                    isAnimAlpha = false;
                    if (holder instanceof SpaceTrackStreamer) {
                        ((SpaceTrackStreamer) holder).setAnimPlaying(false);
                    }
                    invalidate();
                }
            }
        });
    }

    /**
     * 在UI线程执行代码，并重绘视频
     *
     * @param runnable run
     */
    public void runInMainAndRepaint(Runnable runnable) {
        // invalidate runs after the runnable, so the repaint shows its changes.
        handler.post(() -> {
            runnable.run();
            invalidate();
        });
    }

    public SpaceTrackStreamer getTrackStreamer() {
        return trackStreamer;
    }

    public void setTracksListener(MultipleTracksListener tracksListener) {
        this.tracksListener = tracksListener;
    }

    /**
     * 缓动函数-逐渐增强
     */
    public double easeIn(double t, double b, double c, double d) {
        // Cubic curve from b to b+c over d; at t = d/2 it returns b + c/8.
        t = t / d;
        return c * t * t * t + b;
    }
    /**
     * 缓动函数-逐渐减少
     */
    public double easeOut(double t, double b, double c, double d) {
        // Mirror of easeIn; at t = d/2 it returns b + 7c/8.
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }
    /**
     * 缓动函数-中间加速
     */
    public double easeInOut(double t, double b, double c, double d) {
        // t is measured in half-durations: the first half rises cubically to b + c/2 and the
        // second half mirrors it. With d = 300 and t = 75, the result is b + c/16.
        t /= d / 2;
        if (t < 1) {
            return c / 2 * t * t * t + b;
        }
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void onUpdatedTotalTime() {
        // The offset is rebuilt from nowTime after the scale changes, so the same time stays on
        // the window's edge.
        updateTimeScale();
        if (trackStreamer != null) {
            trackStreamer.setPxTimeScale(pxTimeScale);
            trackStreamer.setTrackHeight(videoTrackHeight);
            trackStreamer.update();
            float left = (float) time2pix(0);
            trackStreamer.postLocationData(left, videoTrackTop, left, videoTrackTop);
        }
        updateTrackWidth();
        setXScroll(time2pix(nowTime));
        updateTracksVisible(true);
        invalidate();
    }

    /**
     * 更新时间有效系数
     */

    private void updateTimeScale() {
        if (mediaMaterial == null) return;
        double w = viewWidth - padding * 2;//双边空隙
        // Example: viewWidth 1080 and padding 60 px give w = 960; a 12000 ms material gives 12 s,
        // so pxTimeScale = 80 px per second.
        double avgTimeMill = mediaMaterial.getDuration() / 1000d;
        double defScale = DensityUtil.dip2px(getContext(), 30f);//默认30f
        // Before layout w is not positive, so 30dp per second is used as a fallback.
        if (w > 0) {
            pxTimeScale = (float) (w / avgTimeMill);
        } else {
            pxTimeScale = (float) defScale;
        }
    }


    public void iniTracks(ProjectX projectX, BaseMaterial2 mediaMaterial) {
        this.projectX = projectX;
        this.mediaMaterial = mediaMaterial;
        rootMaterial = projectX.getRootMaterial();
        // totalTime comes from the media source's duration, while the scale uses the material's
        // duration. With no media part, totalTime keeps its earlier value, which starts at 0.
        if (mediaMaterial.getMediaPart() != null) {
            totalTime = mediaMaterial.getMediaPart().getMediaSource().getDuration();
        }
        // Below 60000 ms the "m:ss.S" pattern is used. Below 3600000 ms "mm:ss" is used, so 90000
        // ms prints as 01:30. Longer sources use "H:mm:ss".
        if (totalTime < 60000) {//一分钟以内
            format = formatter3;
        } else if (totalTime < 3600000) {
            format = formatter2;
        } else {
            format = formatter1;
        }
        setXScroll(0);
    }
    /**
     * 设置滑动x的参数
     */
    protected void setXScroll(double scroll) {
        // Only stores the offset; callers update nowTime and the visible range themselves.
        this.xScroll = scroll;
    }

    //绘制起始时间
    private void drawStartTime(Canvas canvas) {
        Rect textRect = new Rect();
        // nowTime is clamped to [0, totalTime] for display only.
        long time = nowTime;
        if (time < 0) {
            time = 0;
        }
        if (time > totalTime) {
            time = totalTime;
        }
        String text = format.format(time);
        startTimePaint.getTextBounds(text, 0, text.length(), textRect);

        double x = padding + DensityUtil.dip2px(getContext(), 12);
        // textRect.top is negative, so subtracting it turns the centred box top into a baseline.
        // This centres the text vertically in the track band, 12dp to the right of the window's
        // left edge.
        double y = videoTrackTop + (videoTrackHeight - textRect.height()) / 2f - textRect.top;
        canvas.drawText(text, (float) x, (float) y, startTimePaint);
    }

    //绘制整个视频总时间
    private void drawTotalTime(Canvas canvas) {
        Rect textRect = new Rect();
        long time = totalTime;
        String text = format.format(time);
        totalTimePaint.getTextBounds(text, 0, text.length(), textRect);
        float width = totalTimePaint.measureText(text);

        // The text is right-aligned 6dp from the view edge. The baseline is set so that the text's
        // bottom sits 3dp above the track top.
        double x = viewWidth - width - DensityUtil.dip2px(getContext(), 6);
        double y = videoTrackTop - textRect.top - textRect.height() - DensityUtil.dip2px(getContext(), 3);
        canvas.drawText(text, (float) x, (float) y, totalTimePaint);
    }

    /**
     * touch点转canvas上的点
     */
    private double touchX2canvasX(double tx) {
        // Inverse of onDraw's translation. With xScroll 240 and startLocation 60, a touch at x =
        // 60 maps to track pixel 240.
        return xScroll + tx - startLocation;
    }

    /**
     * touch点转canvas上的点
     */
    private double touchY2canvasY(double ty) {
        return ty;
    }

    /**
     * 时长转化为 Px
     */
    public double time2pix(double time) {
        // Example: at 80 px per second, 300 ms is 24 px.
        return time / 1000d * pxTimeScale;
    }

    /**
     * 像素转换为时间
     */
    protected long pix2time(double pix) {
        // The cast truncates toward zero. For example, 250 px at 80 px per second gives 3125 ms.
        return (long) (pix / pxTimeScale * 1000);
    }

    /**
     * canvas上的点转touch点
     */
    private double canvasX2touchX(double cx) {
        return cx - xScroll + startLocation;
    }

    /**
     * 轨道的移动
     *
     * @param dx
     * @param dy
     */
    protected synchronized void panBy(double dx, double dy) {
        // dy is ignored. Each step also refreshes the streamer's visible range and notifies the
        // listener.
        setXScroll(xScroll+dx);
        updateTracksVisible(true);
    }

    protected void updateTrackWidth() {
        // Needs trackStreamer, which is created in iniStreamer during the first onSizeChanged.
        trackWidth = (float) trackStreamer.getTrackWidth();
    }

    /**
     * 是否使用剪枝功能
     *
     * @return
     */
    public boolean isCutEnable() {
        return isCutEnable;
    }


    /**
     * 改变轨道可见时间范围，并请求可见轨道重绘
     */
    public void updateTracksVisible(boolean isRefresh) {
        // Both bounds are track pixels, not times. With xScroll 240, startLocation 60 and
        // viewWidth 1080, the range is [180, 1260].
        double startTime = xScroll - startLocation;
        double endTime = startTime + viewWidth;

        if (trackStreamer != null) {
            trackStreamer.setVisibleRange((float) startTime, (float) endTime);
        }

        tracksListener.updateTracksVisible(isRefresh);
    }

    /**
     * 延迟在UI线程执行代码，并重绘
     *
     * @param runnable
     * @param delay
     */
    public void runInMainAndRepaint(Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                invalidate();
            }
        }, delay);
    }

    /**
     * 平移素材
     *
     * @param dx x偏移量
     * @param dy y偏移量
     */
    public void scrollTracksBy(double dx, double dy) {
        // Immediate drag step. A positive dx moves later in time; nowTime and the seek are updated
        // only when x actually moves.
        panBy(dx, dy);
        if (dx != 0) {
            adjustNowPlayFrame(xScroll);
        }
    }
    /**
     * 动画移动
     *
     * @param dx x向量
     * @param dy y向量
     * @param animTime 动画执行时间
     */
    protected void scrollTracksBy(double dx, double dy, long animTime) {
        animScrollBy(dx, dy, animTime);
    }


    /**
     * 调整预览的当前进度
     * @param xScroll
     */
    private void adjustNowPlayFrame(double xScroll) {
        // Skipped until iniTracks sets projectX. The offset becomes a time, which setNowTime
        // clamps; the seek is reported with isSeekTo false.
        if (projectX != null && projectX.getRootMaterial() != null) {//调整预览画面到当前帧
            long time = pix2time(xScroll);
            setNowTime(time);
            if (tracksListener != null) {
                tracksListener.seekPlayTime(nowTime, false);
            }
        }
    }
    // 平滑滑动
    private void animScrollBy(final double dx, final double dy, long duration) {
        isAnimScrolling = true;
        final long startTime = System.currentTimeMillis();

        // The animators are never started. run() drives them with setCurrentPlayTime and uses them
        // only to map elapsed time to a decelerating offset.
        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) dx);
        final ValueAnimator yAnimator = ValueAnimator.ofFloat(0, (float) dy);
        // A negative duration falls back to 300 ms.
        if (duration < 0) {
            duration = 300;
        }

        xAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setInterpolator(new DecelerateInterpolator());

        xAnimator.setDuration(duration);
        yAnimator.setDuration(duration);

        final long animDuration = duration;
        Runnable runnable = new Runnable() {
            float old_x = 0;
            float old_y = 0;

            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                long runTime = Math.min(animDuration, currentTimeMillis - startTime);
                xAnimator.setCurrentPlayTime(runTime);
                yAnimator.setCurrentPlayTime(runTime);

                float now_x = (Float) xAnimator.getAnimatedValue();
                float now_y = (Float) yAnimator.getAnimatedValue();
                // Only the change since the previous frame is applied, so the steps add up to dx
                // even when frames arrive unevenly.
                panBy(now_x - old_x, now_y - old_y);

                if (isAnimScrolling && dx!=0) {
                    adjustNowPlayFrame(xScroll);
                }

                old_x = now_x;
                old_y = now_y;
                // The loop stops when time runs out or when a touch-down clears isAnimScrolling.
                // Either way checkScrollLimit runs and may start a 200 ms correction.
                if (isAnimScrolling && runTime < animDuration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimScrolling = false;
                    checkScrollLimit();
                }
            }
        };
        runInMainAndRepaint(runnable);

    }
    // 检查是否超出限制
    private void checkScrollLimit() {
        // Brings the offset back into [0, trackWidth]. For example, xScroll 1000 with trackWidth
        // 960 gives dx = -40, which is animated.
        double dx = 0;
        if (xScroll < 0) {
            dx = -xScroll;
        }
        if (xScroll > trackWidth) {
            dx = trackWidth - xScroll;
        }
        if (Math.abs(dx) > 5) {
            scrollTracksBy(dx, 0, 200);
        } else {
            // Drifts of 5 px or less are snapped directly, without updating nowTime or the visible
            // range.
            xScroll += dx;
        }

    }


    protected float iniStreamer() {
        // Centres the track vertically. For example, a height of 300 with a 150 px track gives top
        // 75. The window is the band inset by padding on both sides.
        videoTrackTop = (viewHeight - videoTrackHeight) / 2f;
        chooseRect.set(padding, videoTrackTop, viewWidth - padding, videoTrackTop + videoTrackHeight);

        chooseOutPath.reset();
        // The mask is the full-width band minus the rounded window, so any track drawn outside the
        // window is dimmed by the half-alpha chooseOutPaint.
        chooseOutPath.addRect(0, videoTrackTop, viewWidth, videoTrackTop + videoTrackHeight, Path.Direction.CCW);
        Path p2 = new Path();
        p2.addRoundRect(chooseRect, chooseRound, chooseRound, Path.Direction.CCW);
        chooseOutPath.op(p2, Path.Op.DIFFERENCE);

        // Must come before createTrack, which copies pxTimeScale into the streamer.
        updateTimeScale();//更新时间有效系数

        if (trackStreamer == null) {
            trackStreamer = createTrack(mediaMaterial);
        }
        updateTrackWidth();

        // The first offset comes from the media part's start time, so the window opens on the
        // current start.
        if(mediaMaterial!=null){
            MediaPart mediaPart = mediaMaterial.getMediaPart();
            if(mediaPart!=null){
                long time =  mediaPart.getStartTime();
                setXScroll(time2pix(time));
                nowTime = time;
            }
        }

        return videoTrackTop;
    }
    /**
     * 创建时间轴
     */
    protected SpaceTrackStreamer createTrack(BaseMaterial2 part) {
        // The streamer gets the current scale, height, mask colour and throttled repainter, and is
        // placed at x = 0 on the track top.
        SpaceTrackStreamer streamer = new SpaceTrackStreamer();
        streamer.setPxTimeScale(pxTimeScale);
        streamer.setTrackHeight(videoTrackHeight);
        streamer.setMaskColor(videoTrackMaskColor);
        streamer.setPart(part);
        streamer.setAnimRepeater(animRepeater);
        streamer.update();
        float left = (float) time2pix(0);
        streamer.postLocationData(left, videoTrackTop, left, videoTrackTop);
        return streamer;
    }

    /**
     * Only the first onSizeChanged builds the streamer; later size changes keep the earlier
     * geometry.
     */
    private boolean isCreateView = true;

    /**
     * 绘制
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: window background, shifted track, then mask and border in view
        // coordinates.
        canvas.setDrawFilter(drawFilter);
        canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, chooseBgPaint);
        // With xScroll 240 and startLocation 60, the track moves 180 px left, so its 3 s pixel at
        // 80 px per second sits on the window edge.
        canvas.translate(-(float) xScroll + startLocation, 0);
        if (trackStreamer != null) {
            trackStreamer.draw(canvas);
        }
        // Undoes the shift so the mask and border stay fixed while the track scrolls.
        canvas.translate((float) xScroll - startLocation, 0);
        canvas.drawPath(chooseOutPath, chooseOutPaint);

        if (isSelectChoose) {
            canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, choosePaint);
            if (isScrollStartTime) {
                drawStartTime(canvas);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        viewWidth = w;
        viewHeight = h;


        if (isCreateView) {
            iniStreamer();
            updateTracksVisible(true);
            isCreateView = false;
        }

    }


    //该时间轴是不是被选中
    public void setSelectChoose(boolean selectChoose) {
        isSelectChoose = selectChoose;
        // Deselecting also hides the current-time label.
        if (!selectChoose) {
            isScrollStartTime = false;
        }
        invalidate();
    }

    public void setScrollStartTime(boolean scrollStartTime) {
        isScrollStartTime = scrollStartTime;
    }

    //时间轴移动的监听
    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view consumes no events.
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture clears the scale flag and the fling flag, and stops any scroll
            // animation.
            isOnScale = false;
            isAnimScrolling = false;
            isOnFiling = false;
        }
        // The scale detector sees every event. Once a pinch sets isOnScale, the gesture detector
        // is bypassed until the next touch-down.
        mScaleDetector.onTouchEvent(event);//缩放手势
        if (!isOnScale) { //手势交互
            mGesture.onTouchEvent(event);
        }

        // 按下（第一个点）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            if(tracksListener!=null){
                // Playback is paused on every touch-down.
                tracksListener.onPausePlay();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchPoint.set(event.getX(), event.getY());
        }
        // 抬起（最后一个点）
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lift and cancel run the same sequence: finish the long click, align, end scrolling,
            // then do a limit check unless an animation took over.
            if (movePartListener != null) {
                movePartListener.onLongClickFinish();
            }
            // When this starts an animation, isAnimScrolling becomes true, so the check below is
            // skipped and runs when the animation ends.
            alignmentXScroll();
            tracksListener.endScrolling();
            if (!isOnFiling && !isAnimScrolling) {
                checkScrollLimit();
            }
            if (isChangeScale) {
                updateTracksVisible(true);
            }
            invalidate();
        }

        // Always true, so the view keeps receiving the rest of the gesture.
        return true;
    }
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 按下，所有事件的开始
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Resets the direction decision for the new gesture.
            isScrollFlag = false;
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * 是滑动
         */
        boolean isScrollFlag = false;
        boolean isVerticalScroll = true;
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScrollFlag) {
                // The direction is fixed once per gesture. It is vertical only when |dy| exceeds
                // 2|dx|: dx 10, dy 25 is vertical, while dx 10, dy 15 is horizontal.
                isVerticalScroll = Math.abs(distanceX * 2) < Math.abs(distanceY);
                isScrollFlag = true;
                if (!isVerticalScroll) {// 水平滑动
                    tracksListener.selected(VideoSingleClipView.this);//选中当前轨道
                    tracksListener.startScrolling();
                    isScrollStartTime = true;
                }
            }
            if (!isVerticalScroll) {
                // distanceX is the previous x minus the current x, so moving the finger left gives
                // a positive value and a later time.
                scrollTracksBy(distanceX, 0);
            }
            invalidate();
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
        }

        float minVelocity = 800;
        float speedVelocity = 3500;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {//视频被点击了
            // A tap selects this clip without changing the time.
            if (tracksListener != null) {
                tracksListener.selected(VideoSingleClipView.this);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {//双击
            // Returning false leaves double taps unhandled.
            return false;
        }

    }

    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only marks the pinch so dragging stops; no zoom is applied here.
            isOnScale = true;
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Makes the next finger lift refresh the visible tracks.
            isChangeScale = true;
        }
    }


    public long getVideoTotalTime() {
        // Returns the whole project's root duration, not this clip's totalTime.
        if(projectX==null) return 0;
        return projectX.getRootMaterial().getDuration();
    }

    public void setDisposeTack(TaskExecutor disposeTack) {
        this.disposeTack = disposeTack;
    }
    public void release() {
    }


    /**
     * 设置当前时间
     * @param nowTime
     */
    private void setNowTime(long nowTime) {
        // With totalTime 12000 the value is capped at 11700. Negative values pass through here and
        // are clamped to 0 by restStartSourceTime.
        if (nowTime >= totalTime - minTime) {
            this.nowTime = totalTime - minTime;
        } else {
            this.nowTime = nowTime;
        }

        if (disposeTack != null) {
            // The lambda reads this.nowTime when the task runs, so a queued task applies whatever
            // value is current at that moment. Without an executor the source part is not changed.
            disposeTack.execute(() -> restStartSourceTime(this.nowTime));
        }
    }
}
