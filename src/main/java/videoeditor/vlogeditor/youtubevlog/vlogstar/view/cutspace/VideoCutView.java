/*
 * Shows one media clip as a horizontally scrollable thumbnail strip behind a fixed rounded
 * selection frame, so that dragging the strip picks the clip's start point in its source.
 * iniTracks must run before the first layout, because onSizeChanged calls iniStreamer, which reads
 * spaceMaterial to set the pixels-per-second scale, the frame rectangle and the strip. A
 * horizontal drag goes from onTouchEvent to the gesture listener, then through scrollTracksBy and
 * panBy to move xScroll. adjustNowPlayFrame turns xScroll into a source time, clamps it in
 * setNowTime and hands the trim to disposeTack. On finger release, alignmentXScroll and
 * checkScrollLimit pull xScroll back toward the range 0 to trackWidth, and animations run as
 * runnables that re-post themselves on the handler.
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
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;

import com.fentalix.onlinemusic.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.MovablePart;

import utils.DensityUtil;
import utils.TaskExecutor;

public class VideoCutView extends View {

    /**
     * Its duration sets the time scale, its delay shifts the strip right by spaceDelayPadding, and
     * its start and delay times form the seek target in adjustNowPlayFrame.
     */
    private SpaceMaterial spaceMaterial;

    /**
     * Created once in iniStreamer and replaced by updateMediaMaterial; it draws in canvas
     * coordinates, which onDraw shifts by startLocation minus xScroll.
     */
    private SpaceTrackStreamer trackStreamer;

    /**
     * The material whose MediaPart gets its trim start rewritten by restStartSourceTime; its range
     * start also sets the first scroll position.
     */
    private BaseMaterial2 mediaMaterial;

    private ProjectX projectX;

    /**
     * Taken from the streamer in updateTrackWidth; it is the upper bound that checkScrollLimit and
     * alignmentXScroll pull xScroll back to.
     */
    private float trackWidth;

    /**
     * Pixel offset of the strip inside the frame, turned into milliseconds by pix2time; 0 puts the
     * start of the source at the frame's left edge.
     */
    private double xScroll;

    /**
     * For an image this is the space material's duration, otherwise the source's full length; it
     * picks the label format and caps nowTime.
     */
    private long totalTime; // 总时间，毫秒

    /**
     * Screen x at which canvas x 0 is drawn: padding plus the delay in pixels, set in iniStreamer.
     */
    private float startLocation;
    private float padding;

    private int viewWidth;
    private int viewHeight;

    private int videoTrackHeight;
    private int videoTrackMaskColor;

    private Paint chooseOutPaint;
    private Paint choosePaint;
    private Paint chooseBgPaint;

    private RectF chooseRect;
    private float chooseRound;

    private Path chooseOutPath;
    private PaintFlagsDrawFilter drawFilter;

    private Paint totalTimePaint;
    private Paint startTimePaint;

    /**
     * The space material's delay time converted to pixels; it moves both the frame's left edge and
     * startLocation.
     */
    private float spaceDelayPadding;
    /**
     * Top of the strip, chosen so the strip sits centered vertically in the view.
     */
    private float videoTrackTop;

    private SimpleDateFormat formatter1, formatter2, formatter3; //毫秒，时刻转化
    private SimpleDateFormat format; //毫秒，时刻转化

    private boolean isAnimAlpha;
    /**
     * A touch-down clears this flag, which stops a running animScrollBy loop at its next frame.
     */
    private boolean isAnimScrolling;         //滚动属性动画

    private boolean isImage; //是否是图片素材
    /**
     * Controls whether the start-time label is drawn; a horizontal drag sets it and deselecting
     * clears it.
     */
    private boolean isScrollStartTime;

    Handler handler;    //主线程Handler，用于通知UI重绘
    private PointF touchPoint;


    /**
     * Given to the streamer so that thumbnail loads and its animations can ask this view to
     * redraw.
     */
    private BaseTrack.TrackRepainter animRepeater;

    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleDetector;

    private boolean isOnScale;      //手指手势是否在进行缩放
    private boolean isChangeScale;  //标志是否发生缩放，防止在手指松开的瞬间，屏幕内容再次被重置为未缩放
    private boolean isSelectChoose; // 是否被选中
    private boolean isOnFiling;     //手势是否进行滚动操作(滑屏)
    private boolean isIgnoreClickTouch;//是否忽略单击事件
    private boolean isCreateView = true; //是否首次创建view
    /**
     * Starts as 100 in dp and iniView converts it to pixels, so after setup it holds pixels.
     */
    private float scrollMoveLimit = 100;//回弹距离超过该值时使用动画滚动
    /**
     * The shortest clip length in milliseconds that the chosen start must leave before the end of
     * the source.
     */
    private long minTime = 300; //最小时长是多长

    public VideoCutView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Multiplies dp by the screen density; for example, 30 dp at density 2 gives 60 px.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale);
    }

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Stores the scroll position as the clip's new start time and then asks the listener to seek
     * the player. Nothing happens until a project with a root material is set, and the seek is
     * skipped when no listener is set.
     */
    private void adjustNowPlayFrame(double xScroll) {

        if (projectX == null || projectX.getRootMaterial() == null)
            return;

        long nowTime;

        nowTime = pix2time(xScroll);
        setNowTime(nowTime);

        if (tracksListener == null)
            return;
        long audioTime = 0;
        // The seek target comes from the material's delay and start time, not from nowTime.
        if (spaceMaterial.getDelayUpdateTime() != 0) {
            audioTime += spaceMaterial.getDelayUpdateTime();
        }
        audioTime += spaceMaterial.getStartTime();
        audioTime += 110;
        tracksListener.seekPlayTime(audioTime, false);

    }

    /**
     * Alpha动画
     *
     * @param holder
     * @param isShow
     * @param isAdd
     */
    private void animAlphaTrack(final BaseTrack holder, final boolean isShow,
                                final boolean isAdd) {
        if (holder == null) {
            return;
        }
        final long duration = 300;
        final long startTime = System.currentTimeMillis();
        isAnimAlpha = true;
        runInMainAndRepaint(new Runnable() {
            @Override
            public void run() {
                long endTime = System.currentTimeMillis();
                long playTime = Math.min(duration, endTime - startTime);

                int alpha = (int) (isAdd ? easeIn(playTime, 0, 255, duration)
                        : easeOut(playTime, 0, 255, duration));
                holder.setAlpha(isShow ? alpha : 255 - alpha);
                if (playTime < duration) {
                    runInMainAndRepaint(this);
                } else {
                    isAnimAlpha = false;
                    invalidate();   //属性动画结束后，本View不再调用invalidate()刷新，
                    // 而需要外部的地方调用本View.invalidate()来刷新，所以要在属性动画结束后再次调用invalidate(),为了让外部能刷新重绘
                }

            }
        });
    }

    /**
     * 按给定距离做减速滚动动画
     *
     * @param distanceX
     * @param distanceY
     * @param duration  小于0时使用300毫秒
     */
    private void animScrollBy(final double distanceX, final double distanceY, final long duration) {
        isAnimScrolling = true;
        final long startTime = System.currentTimeMillis();
        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) distanceX);
        final ValueAnimator yAnimator;
        yAnimator = ValueAnimator.ofFloat(0, (float) distanceY);
        long duration2 = duration;
        if (duration2 < 0) {
            duration2 = 300;
        }
        xAnimator.setInterpolator(new DecelerateInterpolator());
        yAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.setDuration(duration2);
        yAnimator.setDuration(duration2);

        final long duration3 = duration2;
        runInMainAndRepaint(new Runnable() {
            // Remembers the value already applied, so each frame pans only by the step since the
            // last frame and not by the whole distance again.
            float old_x = 0;
            float old_y = 0;

            @Override
            public void run() {
                long endTime = System.currentTimeMillis();
                long playTime = Math.min(duration3, endTime - startTime);
                xAnimator.setCurrentPlayTime(playTime); //ValueAnimator的属性设置，表明了动画的耗时、进度和值的变化过程等
                yAnimator.setCurrentPlayTime(playTime);
                float x = (float) xAnimator.getAnimatedValue();
                float y = 0;
                y = (float) yAnimator.getAnimatedValue();

                panBy(x - old_x, y - old_y);    //滚动内容，滚动位移是x，y的
                // Only horizontal movement changes the start time, so the player is seeked only
                // when distanceX is nonzero.
                if (isAnimScrolling && distanceX != 0) {
                    adjustNowPlayFrame(xScroll);
                }

                old_x = x;
                old_y = y;
                if (isAnimScrolling && playTime < duration3) {
                    runInMainAndRepaint(this); //runInMainAndRepaint方法，里面会去触发标记这里的this，run函数的
                    //调用，run触发panBy按照上面算出的x\y滚动结构
                } else {
                    isAnimScrolling = false;
                    checkScrollLimit();
                }
            }
        });

    }

    /**
     * canvas中的X值转为触屏事件的X值
     *
     * @param cx
     * @return
     */
    private double canvasX2touchX(double cx) {
        // The inverse of the translate in onDraw; for example, with xScroll 100 and startLocation
        // 60, canvas x 100 appears at touch x 60.
        double tx = cx - xScroll + startLocation;
        return tx;
    }

    /**
     * canvas的反向操作
     *
     * @param tx
     * @return
     */
    private double touchX2canvasX(double tx) {
        // Maps a touch x into strip coordinates: touch x 60 with xScroll 100 and startLocation 60
        // gives canvas x 100.
        double cx = xScroll + tx - startLocation;
        return cx;
    }

    private double touchY2canvasY(double ty) {
        double cy = ty;
        return cy;
    }

    /**
     * Pulls xScroll back into the range 0 to trackWidth. A gap of more than 5 px is animated over
     * 200 ms, for example xScroll −20 gives diff 20; a smaller gap is snapped directly, with no
     * seek and no redraw.
     */
    private void checkScrollLimit() {
        double diff = 0;
        if (xScroll < 0) {
            diff = -xScroll;
        }
        if (xScroll > trackWidth) {
            diff = trackWidth - xScroll;
        }
        if (Math.abs(diff) > 5) {
            scrollTracksBy(diff, 0, 200);
        } else {
            xScroll = xScroll + diff;
        }

    }

    /**
     * Turns single taps into selection and horizontal drags into strip scrolling; the direction is
     * decided once at the start of each gesture.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean isScrollFlag = false;
        boolean isVerticalScroll = true;

        float minVelocity = 800;        //滑动的最小速度，单位是脉冲Pixels/秒
        float speedVelocity = 3500;

        //每一次按下的时候（MotionEvent.ACTION_DOWN）会执行这个方法
        @Override
        public boolean onDown(MotionEvent e) {
            // Resets the per-gesture direction decision, so that the next onScroll classifies the
            // new drag.
            isScrollFlag = false;

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * onDoubleTap只有在onSingleTapConfirmed不回调的时候才会回调，
         * onDoubleTap和onSingleTapConfirmed这两方法是个互斥的状态，按多击
         * 来分辨是哪种情况是根据MotionEvent.getTapCount()来分辨，
         *
         * @param event
         * @return
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (tracksListener != null) {
                tracksListener.selected(VideoCutView.this);
            }
            return true;
        }

        /**
         * 滑动操作
         *
         * @param e1        The first down motion event that started the scrolling.
         * @param e2        The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *                  call to onScroll. This is NOT the distance between {@code e1}
         *                  and {@code e2}.
         * @return
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isImage) {//图片不滑动
                return false;
            }
            if (!isScrollFlag) {

                // A drag counts as vertical only when the vertical step is more than twice the
                // horizontal one. For example, dx 3 and dy 5 give 6 < 5, which is false, so the
                // drag is horizontal.
                isVerticalScroll = Math.abs(2 * distanceX) < Math.abs(distanceY);

                isScrollFlag = true;
                if (!isVerticalScroll) {
                    if (!isSelectChoose) {
                        tracksListener.selected(VideoCutView.this);
                    }
                    tracksListener.startScrolling();
                    isScrollStartTime = true;
                }

            }

            if (!isVerticalScroll) {
                // distanceX is positive when the finger moves left, which raises xScroll and moves
                // the start later in the source.
                scrollTracksBy(distanceX, 0.0);    //滚动轨道
            }
            invalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    }

    /**
     * Clamps nowTime to the range 0 to totalTime and formats it. The text is centered vertically
     * in the strip by subtracting rect.top, the ascent, and is placed 12 dp right of
     * startLocation.
     */
    private void drawStartTime(Canvas canvas) {
        Rect rect = new Rect();
        long start = nowTime < 0 ? 0 : nowTime;
        start = start > totalTime ? totalTime : start;
        String text = format.format(start);
        startTimePaint.getTextBounds(text, 0, text.length(), rect);
        double y = (videoTrackHeight - rect.height()) / 2.0f + videoTrackTop - rect.top;
        canvas.drawText(text, 0 + startLocation + DensityUtil.dip2px(getContext(), 12), (float) y, startTimePaint);

    }

    /**
     * Draws the full source length right-aligned 6 dp from the view's edge, with its bottom 3 dp
     * above the strip.
     */
    private void drawTotalTime(Canvas canvas) {
        Rect rect = new Rect();
        long time = totalTime;
        String text = format.format(time);
        totalTimePaint.getTextBounds(text, 0, text.length(), rect);
        float textWidth = totalTimePaint.measureText(text);
        double y = videoTrackTop - rect.top - rect.height() - DensityUtil.dip2px(getContext(), 3);
        canvas.drawText(text, (float) (viewWidth - textWidth - DensityUtil.dip2px(getContext(), 6)), (float) y, totalTimePaint);
    }

    /**
     * Stores the materials and works out totalTime and the label format; it must run before
     * layout, because iniStreamer reads these fields. For example, 45000 ms uses m:ss.S and shows
     * 0:45.0, 90000 ms uses mm:ss and shows 01:30, and 3700000 ms uses H:mm:ss and shows 1:01:40.
     */
    public void iniTracks(ProjectX projectX, SpaceMaterial spaceMaterial, BaseMaterial2 mediaMaterial) {

        this.projectX = projectX;
        this.spaceMaterial = spaceMaterial;
        this.mediaMaterial = mediaMaterial;

        MediaPart mediaPart = mediaMaterial.getMediaPart();
        if (mediaPart != null) {

            if (mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                totalTime = (spaceMaterial.getDuration());//图片时间固定
                isImage = true;
            } else {

                isImage = false;
                totalTime = (mediaPart.getMediaSource().getTotalDuration());
            }
        }

        if (totalTime < 60000) {
            format = formatter3;
        } else if (totalTime < 3600000) {
            format = formatter2;
        } else {
            format = formatter1;
        }
        //时刻最初的位置是视频开始的地方，所以滚动距离为0
        setXScroll(0);

    }

    /**
     * 初始化刻度轨道
     */
    private void iniView() {
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        mScaleDetector = new ScaleGestureDetector(getContext(), new MyScaleListener());

        touchPoint = new PointF();

        // The initial left inset before iniStreamer adds the delay padding to startLocation.
        startLocation = padding = DensityUtil.dip2px(getContext(), 30);

        videoTrackHeight = (int) getResources().getDimension(R.dimen.track_streamer_touch_height);
        videoTrackMaskColor = Color.TRANSPARENT;

        chooseRect = new RectF();
        choosePaint = new Paint();
        choosePaint.setColor(Color.parseColor("#FFFFFF"));
        choosePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
        choosePaint.setStyle(Paint.Style.STROKE);

        chooseBgPaint = new Paint();
        chooseBgPaint.setColor(Color.parseColor("#333333"));
        chooseBgPaint.setStyle(Paint.Style.FILL);

        totalTimePaint = new Paint();
        totalTimePaint.setColor(Color.parseColor("#ffffff"));
        // The integer division gives alpha 76 out of 255.
        totalTimePaint.setAlpha(153 / 2);
        totalTimePaint.setTypeface(TrackConfig.iconTypeface);
        totalTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));


        startTimePaint = new Paint();
        startTimePaint.setColor(Color.parseColor("#ffffff"));
        startTimePaint.setTypeface(TrackConfig.iconTypeface);
        startTimePaint.setShadowLayer(1, 1, 1, Color.GRAY);
        startTimePaint.setTextSize(DensityUtil.sp2px(getContext(), 10));
        chooseRound = DensityUtil.dip2px(getContext(), 4);
        chooseOutPath = new Path();
        chooseOutPaint = new Paint();
        chooseOutPaint.setColor(getResources().getColor(R.color.space_select_bg));
        chooseOutPaint.setAlpha(128);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        handler = new Handler();

        // From here on, scrollMoveLimit is in pixels, as alignmentXScroll expects.
        scrollMoveLimit = DensityUtil.dip2px(getContext(), scrollMoveLimit);

        //属性动画执行中每一帧的刷新处理回调
        animRepeater = new BaseTrack.TrackRepainter() {

            boolean isInvalidated;
            long lastTime = -1;

            @Override
            public void invalidate() {
                if (!isInvalidated && System.currentTimeMillis() - lastTime > 10) {
                    isInvalidated = true;
                    lastTime = System.currentTimeMillis();
                    handler.post(() -> {
                        if (getVisibility() == VISIBLE) {
                            VideoCutView.this.invalidate();
                        }
                        isInvalidated = false;
                    });

                }
            }

            @Override
            public void runInMainAndRepaint(Runnable r) {
                VideoCutView.this.runInMainAndRepaint(r);
            }

            @Override
            public void thumbnailUpdate() {
                handler.post(() -> {
                    if (getVisibility() == VISIBLE) {
                        invalidate();
                    }

                });

            }
        };

        // The GMT zone makes the millisecond counts format as elapsed durations, not as local
        // clock times.
        formatter1 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        formatter3 = new SimpleDateFormat("m:ss.S", Locale.US);    //时间格式转换
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));


    }

    /**
     * Releases the icon pool and the media pool returned by their static accessors, when those
     * accessors return an instance.
     */
    public void release() {
        VideoIconPool2 instance = VideoIconPool2.peekInstance();
        if (instance != null) {
            instance.release();
        }
        MediaPool instance1 = MediaPool.getInstance();
        if (instance1 != null) {
            instance1.release();
        }


    }

    /**
     * 从界面移动片段轨道滑杆
     */
    protected synchronized void panBy(double dx, double dy) {
        setXScroll(xScroll + dx);
        updateTracksVisible(true);
    }

    /**
     * 特效/片段更新结速后，校正片段轨道滑杆位置
     */
    public void alignmentXScroll() {
        if (xScroll > trackWidth - time2pix(minTime)) {
            double fxScroll = trackWidth - xScroll;
            if (Math.abs(fxScroll) > scrollMoveLimit) {
                scrollTracksBy(fxScroll, 0.0, 600);
            } else {
                scrollTracksBy(fxScroll, 0.0);
                invalidate();
            }
        } else if (xScroll < 0) {
            double fxScroll = -xScroll;
            scrollTracksBy(fxScroll, 0.0, 600);
        }

    }

    /**
     * 同panBy，更新界面
     *
     * @param dx
     * @param dy
     */
    public void scrollTracksBy(double dx, double dy) {
        // Moves at once and, for horizontal movement, recomputes the start time and seeks.
        panBy(dx, dy);
        if (dx != 0) {            //判断底部滑动框架的滑动条起始位置，（因为头部有个延迟的空缺）
            adjustNowPlayFrame(xScroll);
        }
    }

    /**
     * The animated form: the step is spread over the duration, and a negative duration falls back
     * to 300 ms inside animScrollBy.
     */
    protected void scrollTracksBy(double dx, double dy, long duration) {
        animScrollBy(dx, dy, duration);
    }

    public boolean isCutEnable() {
        return isCutEnable;
    }

    private boolean isCutEnable = true;

    private int adsorptionTime = 300;

    /**
     * Runs the scale detector first and feeds the gesture detector only while no pinch is active.
     * On release or cancel it settles the scroll position, ends scrolling and redraws, and the
     * view takes every event while enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isOnScale = false;
            // Clearing the flag halts any running scroll animation, so the finger takes over the
            // strip right away.
            isAnimScrolling = false;
            isOnFiling = false;
        }

        mScaleDetector.onTouchEvent(event);
        if (!isOnScale) {
            mGesture.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.set(event.getX(), event.getY());
            if (tracksListener != null) {
                tracksListener.onPausePlay();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchPoint.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (movePartListener != null) {
                movePartListener.onLongClickFinish();
            }
            alignmentXScroll();
            tracksListener.endScrolling();
            // alignmentXScroll may already have started an animation, which sets isAnimScrolling,
            // and that animation runs checkScrollLimit when it ends, so the check is skipped here.
            if (!isOnFiling && !isAnimScrolling) {
                checkScrollLimit();
            }
            if (isChangeScale) {
                updateTracksVisible(true);
            }
            invalidate();
        }

        return true;
    }

    /**
     * Pixels per second of source time, set by updateTimeScale.
     */
    private float pxTimeScale;


    public interface MultipleTracksListener {
        void endScrolling();     //片段轨道结束滚动

        void startScrolling();   //片段轨道开始滚动

        void seekPlayTime(long time, boolean applying);        //界面变化，要同步跳转视频捕捉显示对应画面

        void selected(VideoCutView multipleTrackView);   //被选中之后，更新“添加”、“编辑”显示

        void onPausePlay();     //暂停播放，中止音效

        void updateTracksVisible(boolean invalidate); //更新片段轨道可见
    }

    private MultipleTracksListener tracksListener;

    public void setTracksListener(MultipleTracksListener tracksListener) {
        this.tracksListener = tracksListener;
    }

    /**
     * The chosen start in the source, in milliseconds; setNowTime caps it at totalTime minus
     * minTime.
     */
    private long nowTime;
    /**
     * Executor for trim updates; while it is null, scrolling changes nowTime but never trims the
     * media part.
     */
    private TaskExecutor disposeTack;

    /**
     * 设置时刻
     * @param time
     */
    private void setNowTime(long time) {
        if (time >= totalTime - minTime) {
            nowTime = totalTime - minTime;
        } else {
            nowTime = time;
        }
        if (disposeTack != null ) {
            // The lambda reads the field nowTime when it runs, not the value at submission, so
            // queued tasks apply the latest position.
            disposeTack.execute(() -> {
                restStartSourceTime(nowTime);
            });
        }
    }

    /**
     * Moves the trim start to the given time and passes the part's current duration as the second
     * argument; starts at or beyond totalTime are ignored.
     */
    private void restStartSourceTime(long start) {
        if (mediaMaterial != null) {
            if (start < 0) {
                start = 0;
            }


            if (start < totalTime) {

                MediaPart mediaPart = mediaMaterial.getMediaPart();
                if (mediaPart != null) {
                    mediaPart.setTrimTime(start, mediaPart.getDuration());
                }
            }
        }

    }

    public void setScrollStartTime(boolean scrollStartTime) {
        isScrollStartTime = scrollStartTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setDisposeTack(TaskExecutor disposeTack) {
        this.disposeTack = disposeTack;
    }

    public interface MovePartListener {
        public void onMoveStart(MovablePart icon);

        public void onMoveFinish(MovablePart icon);

        public void onLongClickStart();

        public void onLongClickFinish();
    }

    private MovePartListener movePartListener;

    public void setMovePartListener(MovePartListener movePartListener) {
        this.movePartListener = movePartListener;
    }

    /**
     * 通知UI重绘
     *
     * @param r
     */
    public void runInMainAndRepaint(final Runnable r) {
        handler.post(() -> {
            r.run();
            invalidate();
        });
    }

    public void runInMainAndRepaint(final Runnable r, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                r.run();
                invalidate();
            }
        }, delay);

    }

    /**
     * Converts milliseconds to pixels; for example, 2000 ms at 50 px/s gives 100 px.
     */
    public double time2pix(double time) {
        double x = time / 1000.0 * pxTimeScale;
        return x;
    }

    protected long pix2time(double pix) {
        // Converts pixels back to milliseconds and truncates toward zero; for example, 101 px at
        // 50 px/s gives 2020 ms.
        long t = (long) (pix / pxTimeScale * 1000);
        return t;
    }

    /**
     * 更新时间计数尺位置，让其呈现当前时间
     *
     * @param xScroll
     */
    protected void setXScroll(double xScroll) {
        // Stores the offset without clamping or redrawing; callers handle bounds and invalidation.
        this.xScroll = xScroll;
    }

    /**
     * Deselecting also hides the start-time label until the next horizontal drag.
     */
    public void setSelectChoose(boolean selectChoose) {
        this.isSelectChoose = selectChoose;
        if (!selectChoose) {
            isScrollStartTime = false;
        }
        invalidate();
    }


    /**
     * 初始化轨道，根据画布尺寸更新轨道坐标值，并重置片段轨道的起始点
     *
     * @return
     */
    protected float iniStreamer() {
        updateTimeScale();
        spaceDelayPadding = (float) time2pix(spaceMaterial.getDelayUpdateTime());
        startLocation = padding + spaceDelayPadding;

        videoTrackTop = (viewHeight - videoTrackHeight) / 2.0f;

        chooseRect.set(padding + spaceDelayPadding, videoTrackTop,
                viewWidth - padding, videoTrackHeight + videoTrackTop);
        //path通过Path.Op.DIFFERENCE计算出两个不重复区域进行绘制
        chooseOutPath.reset();
        chooseOutPath.addRect(0, videoTrackTop, viewWidth, videoTrackTop + videoTrackHeight, Path.Direction.CCW);
        Path temPath = new Path();
        temPath.addRoundRect(chooseRect, chooseRound, chooseRound, Path.Direction.CCW);
        // The difference leaves only the band outside the rounded frame, which onDraw fills with
        // the translucent mask.
        chooseOutPath.op(temPath, Path.Op.DIFFERENCE);

        if (trackStreamer == null) {
            trackStreamer = createVideoTrack(mediaMaterial);
        }

        updateTrackWidth();

        // 定位到片段当前的播放时间
        if (mediaMaterial != null) {
            MediaPart mediaPart = mediaMaterial.getMediaPart();
            if (mediaPart != null) {
                long nowPos = mediaPart.getRangeStart();
                setXScroll(time2pix(nowPos));
                nowTime = nowPos;
            }
        }
        return videoTrackTop;
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (isCreateView) {
            iniStreamer();
            updateTracksVisible(true);
            isCreateView = false;
        }

    }
    //更新总时长后 更新片段轨道
    public void onUpdatedTotalTime() {
        // Recomputes the scale, then reapplies it to the streamer and rebuilds it, and restores
        // the scroll from nowTime so the same start time stays under the frame.
        updateTimeScale();
        if (trackStreamer != null) {
            trackStreamer.setPxTimeScale(pxTimeScale);
            trackStreamer.setTrackHeight(videoTrackHeight);
            trackStreamer.update();
            float defY = (float) time2pix(0);
            trackStreamer.postLocationData(defY, videoTrackTop,
                    defY, videoTrackTop);
        }


        updateTrackWidth();
        setXScroll(time2pix(nowTime));
        updateTracksVisible(true);
        invalidate();// 时间改变，要求重绘画面

    }

    /**
     * The usable width is the view minus padding on both sides, spread over the space material's
     * duration in seconds. If the width is not positive, 30 dp per second is used.
     */
    private void updateTimeScale() {
        double width = viewWidth - 2 * padding;    //时长相关的是去掉两边的padding
        double totalTime = spaceMaterial.getDuration() / 1000.0;
        double scale = (width > 0 ? width / totalTime : DensityUtil.dip2px(getContext(), 30));
        pxTimeScale = (float) scale;
    }

    /**
     * Needs trackStreamer to exist, so it must follow iniStreamer or updateMediaMaterial.
     */
    protected void updateTrackWidth() {
        trackWidth = (float) trackStreamer.getTrackWidth();
    }

    /**
     * 背景画布的构建
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.setDrawFilter(drawFilter);
        canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, chooseBgPaint);
        // Shifts the canvas so that strip x xScroll lands at the frame's left edge, startLocation.
        float xScroll_1 = (float) (-xScroll) + startLocation;
        canvas.translate(xScroll_1, 0);
        if (trackStreamer != null) {
            trackStreamer.draw(canvas);//draw all imageicon
        }
        // Undoes the shift, so the mask and outline are drawn in fixed view coordinates.
        canvas.translate(-xScroll_1, 0);
        canvas.drawPath(chooseOutPath, chooseOutPaint);
        if (isSelectChoose) {//被选中更新尺寸呈现 底框
            canvas.drawRoundRect(chooseRect, chooseRound, chooseRound, choosePaint);

            if (isScrollStartTime) {
                drawStartTime(canvas);
            }

        }


    }

    public void setIgnoreClickTouch(boolean ignoreClickTouch) {
        isIgnoreClickTouch = ignoreClickTouch;
    }

    /**
     * 显隐动画
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        Animation anim;
        if (visibility == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.toolbar_alpha_slide_left_out);
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.toolbar_alpha_slide_left_in);
        }
        clearAnimation();
        setAnimation(anim);
        super.setVisibility(visibility);
    }

    /**
     * Builds a streamer with the current scale, height and mask color, and places its origin at
     * strip x time2pix(0), which is 0, at the strip's top.
     */
    protected SpaceTrackStreamer createVideoTrack(BaseMaterial2 mediaMaterial) {
        SpaceTrackStreamer mSpaceStreamer = new SpaceTrackStreamer();
        mSpaceStreamer.setPxTimeScale(pxTimeScale);
        mSpaceStreamer.setTrackHeight(videoTrackHeight);
        mSpaceStreamer.setMaskColor(videoTrackMaskColor);
        mSpaceStreamer.setPart(mediaMaterial);
        mSpaceStreamer.setAnimRepeater(animRepeater);
        mSpaceStreamer.update();

        float defY = (float) time2pix(0);
        mSpaceStreamer.postLocationData(defY, videoTrackTop,
                defY, videoTrackTop);

        return mSpaceStreamer;
    }

    /**
     * 素材的第一个子素材有媒体片段时，切换为该素材并重建轨道
     */
    public void updateMediaMaterial() {
        if (spaceMaterial != null && spaceMaterial.getChildSize() != 0) {
            BaseMaterial2 child = spaceMaterial.getChild(0);
            if (child.getMediaPart() != null) {
                mediaMaterial = child;
                trackStreamer = createVideoTrack(child);
                updateTrackWidth();
                if (mediaMaterial != null) {
                    MediaPart mediaPart = mediaMaterial.getMediaPart();
                    if (mediaPart != null) {
                        long nowPos = mediaPart.getRangeStart();
                        setXScroll(time2pix(nowPos));
                        nowTime = nowPos;
                        if (mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                            totalTime = spaceMaterial.getDuration();//图片时间固定
                            isImage = true;
                        } else {
                            isImage = false;
                            totalTime = mediaPart.getMediaSource().getTotalDuration();
                        }
                    }
                    if (totalTime < 60000) {
                        format = formatter3;
                    } else if (totalTime < 3600000) {
                        format = formatter2;
                    } else {
                        format = formatter1;
                    }
                }
            }
        }
    }

    /**
     * Converts the view's screen span into strip coordinates; for example, xScroll 100,
     * startLocation 60 and width 1080 give the range 40 to 1120.
     */
    public void updateTracksVisible(boolean isInvalidate) {//更新片段轨道

        double windowXStart = xScroll - startLocation;
        double windowXEnd = windowXStart + viewWidth;
        if (trackStreamer != null) {
            trackStreamer.setVisibleRange((float) (windowXStart), (float) windowXEnd);
        }

        tracksListener.updateTracksVisible(isInvalidate);
    }

    /**
     * Returns 0 until iniTracks has stored a project; after that it returns the space material's
     * duration.
     */
    public long getVideoTotalTime() {
        if(projectX==null){
            return 0;
        }
        return spaceMaterial.getDuration();
    }

    public SpaceTrackStreamer getTrackStreamer() {
        return trackStreamer;
    }

    public SpaceMaterial getSpaceMaterial() {
        return spaceMaterial;
    }


    /**
     * Cubic easing: t is elapsed time, b the start value, c the change and d the duration; at t =
     * d/2 it gives b + c/8.
     */
    public double easeIn(double t, double b, double c, double d) {
        return c * (t /= d) * t * t + b;
    }

    /**
     * Cubic ease-out: at t = d/2 it gives b + 7c/8.
     */
    public double easeOut(double t, double b, double c, double d) {
        return c * ((t = t / d - 1) * t * t + 1) + b;
    }

    /**
     * Cubic ease-in for the first half and ease-out for the second; at t = d/2 it gives b + c/2.
     */
    public double easeInOut(double t, double b, double c, double d) {
        if ((t /= d / 2) < 1) {
            return c / 2 * t * t * t + b;
        }
        return c / 2 * ((t -= 2) * t * t + 2) + b;
    }

    /**
     * A pinch only sets flags: isOnScale blocks the gesture detector until the next touch-down,
     * and isChangeScale makes the release refresh the visible range.
     */
    public class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isOnScale = true;
            // Returning false makes the detector keep measuring from the pinch's starting span.
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            isChangeScale = true;
        }
    }
}
