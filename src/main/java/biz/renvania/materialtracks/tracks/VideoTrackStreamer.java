/*
 * Lays out and draws one video clip on an editing timeline, and lets the user trim it by dragging
 * handles on either edge. update(left, top) reads the clip's source trim range, finds transitions
 * that overlap its ends, and sets its on-screen rectangle, location. layoutTrack and
 * updateSelectRect then derive the draw area, the rounded clip path, the outline and the handle
 * rectangles from location, and draw paints with them. Selection changes fade the border, time
 * label and keyframes in or out through SelectAnimator on animRepeater. Handle drags move one edge
 * of location within leftBound/rightBound, and onPostLRThumb turns the new width back into a
 * duration and a new source range.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;
import config.AppConfig;
import app.decor.PlaySpeedDecor;
import media.FrameSource;
import utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 视频轨道绘制器类
 */
public class VideoTrackStreamer extends BaseTrack {
    /**
     * Told about every handle drag step, and when a drag is refused by the bounds or the minimum
     * width.
     */
    private BaseTrack.ThumbListener thumbMoveListener;
    //等待的padding
    protected int waitPadding = 12;
    /**
     * When set, update() gives the track the fixed waitTrackWidth and waitPadding instead of a
     * width derived from its duration, and layoutTrack uses the paddings even when unselected.
     */
    private boolean waitMode = false;
    protected Context context;
    private int waitTrackWidth = 60;
    //视频素材源
    protected FrameSource mediaSource;
    //缩略图绘制组件
    protected VideoThumbnailWidget iconWidget;
    //最小轨道宽度
    protected int minClampWidth = 15;

    /**
     * 拖动方向
     */
    protected enum DragDirection {
        NONE, LEFT, RIGHT
    }

    //关键帧组件
    protected KeyframeWidget markerWidget;
    //与转场相邻时两侧留出的空间
    protected float transSpace;


    protected float edgeMargin;

    protected float buttonWidth;
    protected float buttonHeight;

    //底色画笔
    protected Paint bgPaint;
    private Paint shadowPaint;//黑色画笔
    private Paint timePaint;//时间画笔
    private Paint borderPaint;

    //移动时的边框画笔
    private Paint highlightPaint;

    //背景颜色
    private Paint cursorPaint;
    protected Paint thumbBgPaint;
    protected Rect leftThumbRect;
    protected Rect rightThumbRect;
    protected RectF leftThumbBounds;
    protected RectF rightThumbBounds;
    private Drawable leftThumbDrawable;
    private Drawable rightThumbDrawable;
    protected RectF leftTouchRect;
    protected RectF rightTouchRect;

    private int cornerRadius = 9;//圆角
    protected RectF tempRect;
    protected float strokeWidth = 1.7f;//选中边框宽度
    protected float paddingLeft = 1.5f;
    protected float paddingRight = 1.5f;

    //去掉左右padding后的轨道区域
    protected RectF trackRect;
    private int titlePadding = 18;
    //时间文字的上边距
    private float timeTopMargin = 5;
    //时间文字的右边距
    private float timeRightMargin = 3;
    //小于10s显示
    private SimpleDateFormat secondFormat;
    //小于1m显示
    private SimpleDateFormat secondsFormat;
    //显示分钟
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat hourFormat;//显示的时分秒


    public boolean isWidthClamped() {
        return widthClamped;
    }

    /**
     * Trimmed range inside the media source, taken from getRangeStart/getRangeEnd in update() and
     * rewritten by onPostLRThumb when a handle is dragged; it is mixed with the clip's own start
     * and end times, so it uses the same time units.
     */
    protected long sourceStart;
    protected long sourceEnd;

    /*
     * 允许左右滑动的边界限制
     */
    protected float leftBound;
    /**
     * Both bounds are pixel positions on the timeline, set by updateThumbBounds; an image or a
     * clip without media gets 0 and Long.MAX_VALUE, so dragging is never stopped by them.
     */
    protected float rightBound;
    //左右把手之间的最小间距
    protected long minThumbGap;
    //是否隐藏左右把手
    protected boolean hideThumb;
    /**
     * Playback speed multiplier, read from a PlaySpeedDecor part; source time equals clip time
     * multiplied by it, so a 2x clip of 5000 ms uses 10000 ms of source.
     */
    protected float speed = 1.0f;

    private BaseMaterial2 leftMaterial;
    private BaseMaterial2 rightMaterial;


    /**
     * Records which edge the last accepted handle drag moved; onPostLRThumb uses it to decide
     * whether sourceStart or sourceEnd is recomputed, and update() resets it to NONE.
     */
    protected DragDirection dragDirection = DragDirection.NONE;

    /**
     * 选中边框是否显示
     */
    protected boolean selectVisible;
    private AnimEndListener animEndListener;
    /**
     * True while a SelectAnimator is fading; setAlpha leaves borderPaint alone while this is set
     * so the fade is not overwritten.
     */
    protected boolean animating;
    /**
     * Set by update() when the duration-based width was smaller than minClampWidth and the track
     * was widened to it.
     */
    protected boolean widthClamped;

    private float lastDrawWidth;

    public int getSelectAlpha() {
        return borderPaint.getAlpha();
    }

    public BaseMaterial2 getLeftMaterial() {
        return leftMaterial;
    }

    public BaseMaterial2 getRightMaterial() {
        return rightMaterial;
    }

    /**
     * Reads the context from TrackConfig.context, so that must be set before any instance is
     * created. Several fields start as dp values and are converted to pixels here in place, so the
     * conversions depend on running exactly once per instance.
     */
    public VideoTrackStreamer() {
        super();
        Context context = TrackConfig.context;
        this.context = context;
        // Side paddings are forced to zero, so leftPadding and rightPadding only become non-zero
        // through waitMode in update().
        paddingLeft = paddingRight = 0;
        transSpace = context.getResources().getDimension(R.dimen.track_video_trans_space);
        waitPadding = DensityUtil.dip2px(context, waitPadding);
        leftPadding = paddingLeft;
        rightPadding = paddingRight;
        // The minimum width is 50 dp; update() later adds transSpace for each neighbouring
        // transition.
        minTrackWidth = DensityUtil.dip2px(AppConfig.context, 50);
        minClampWidth = minTrackWidth;

        //宽度
        strokeWidth = context.getResources().getDimension(R.dimen.track_video_select_stroke);
        cornerRadius = DensityUtil.dip2px(context, cornerRadius);
        edgeMargin = DensityUtil.dip2px(context, 10);

        timeTopMargin = DensityUtil.dip2px(context, timeTopMargin);
        timeRightMargin = DensityUtil.dip2px(context, timeRightMargin);

        buttonWidth = context.getResources().getDimension(R.dimen.touch_track_button_width);
        // Handle height is derived from the width by the fixed ratio 1.473.
        buttonHeight = buttonWidth * 1.473f;


        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#6E6E6E"));

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setTypeface(TrackConfig.textTypeface);
        timePaint.setTextSize(DensityUtil.sp2px(context, 9.5f));
        timePaint.setShadowLayer(10, 1, 1, Color.parseColor("#2c000000"));
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        //边框
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.parseColor("#ffffff"));
        // The border starts fully transparent; its alpha is raised only by the selection
        // animations or setAlpha, and draw copies it onto the time label and handles so they all
        // fade together.
        borderPaint.setAlpha(0);//屏蔽border


        blackPaint = new Paint();
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);

        thumbBgPaint = new Paint();
        thumbBgPaint.setStyle(Paint.Style.FILL);
        thumbBgPaint.setColor(bgPaint.getColor());


        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        highlightPaint.setColor(Color.parseColor("#FFDD00"));

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setStrokeWidth(paddingLeft);
        cursorPaint.setColor(TrackConfig.getBackgroundColor());
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        isMoveVertical = false;
        drawRect = new RectF();
        selectRect = new RectF();
        outlineRect = new RectF();
        clipPath = new Path();
        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftThumbBounds = new RectF();
        rightThumbBounds = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        tempRect = new RectF();
        trackRect = new RectF();

        waitTrackWidth = DensityUtil.dip2px(context, waitTrackWidth);

        titlePadding = DensityUtil.dip2px(context, titlePadding);

        secondFormat = new SimpleDateFormat("s.S", Locale.US);
        // These three formats only print minutes, seconds and milliseconds, which a whole-hour
        // zone offset leaves unchanged; the hour format uses GMT+00:00 so the hour field equals
        // the elapsed hours of the duration.
        secondFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        secondsFormat = new SimpleDateFormat("ss.S", Locale.US);
        secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        minuteFormat = new SimpleDateFormat("mm:ss.S", Locale.US);
        minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        hourFormat = new SimpleDateFormat("H:mm:ss.S", Locale.US);
        hourFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }
    /**
     * Its colour is set through setMaskColor; draw fills drawRect with it over the thumbnails,
     * inside the clip path.
     */
    private Paint maskPaint;
    /**
     * 文字时间显示
     */
    private void drawTextTime(Canvas canvas) {

        String timeString = null;
        Rect rect = new Rect();

        // The format is chosen by duration: under 10 s, under 1 min, under 1 h, or longer. For
        // example 5230 ms gives "5.230s" and 75000 ms gives "01:15.0" under minuteFormat. The
        // duration is wrapped in a Date as milliseconds since the epoch.
        long timeReal = totalTime;
        if (timeReal < 10000) {
            timeString = secondFormat.format(new Date(timeReal)) + "s";
        } else if (timeReal < 60000) {
            timeString = secondsFormat.format(new Date(timeReal)) + "s";
        } else if (timeReal < 3600000) {
            timeString = minuteFormat.format(new Date(timeReal));
        } else {
            timeString = hourFormat.format(new Date(timeReal));
        }

        if (timeString != null) {
            //画字符时间
            timePaint.getTextBounds(timeString, 0, timeString.length(), rect);
            float timeTextWidth = timePaint.measureText(timeString);
            // timeY is the baseline y (selectRect.top plus margin, shifted by the text's ascent)
            // and timeX is the left x of the text.
            double timeY = selectRect.top + timeTopMargin - rect.top;
            // The text is placed at the right end of the track: its left edge is the track's left
            // plus trackWidth, minus the right padding, the text width, the right margin and the
            // corner radius, so it clears the rounded corner.
            double timeX = selectRect.left + trackWidth - getRightPadding() - timeTextWidth - timeRightMargin - cornerRadius;
            // 如果时间文字超出可见区域，则贴着可见区域的右边显示
            if (timeX + timeTextWidth > visibleEnd) {
                timeX = visibleEnd - timeTextWidth - timeRightMargin;
            }

            // The label is drawn only when its start lies right of the track's left edge, so it is
            // skipped when the track is too narrow to hold it. It takes the border's current alpha
            // so it fades with the selection.
            if (selectRect.left < timeX) {
                timePaint.setAlpha(borderPaint.getAlpha());
                canvas.drawText(timeString, (float) timeX, (float) timeY, timePaint);
            }
        }


    }


    /**
     * Always reports that no other track is contained in this one.
     */
    @Override
    public boolean contains(BaseTrack baseTrackDrawer) {
        return false;
    }

    protected Path clipPath;

    protected RectF drawRect;
    protected RectF selectRect;
    protected RectF outlineRect;//选中边框区域
    private Paint blackPaint;

    /**
     * 绘制内容的具体实现（由子类重写）
     */
    protected void drawContent(Canvas canvas) {
        // 默认实现为空
    }

    /**
     * Drawing has two stages. The fill, the thumbnails, the mask and the subclass content are
     * clipped to the rounded clipPath. The highlight or the selection decorations are drawn after
     * the clip is restored, so the border and the handles can extend past the track.
     */
    @Override
    public void draw(Canvas canvas) {

        // Nothing is drawn for an empty rectangle, for example when transSpace insets leave no
        // width.
        if (drawRect.width() <= 0 || drawRect.height() <= 0) {
            return;
        }
        // The save count is kept so the clip can be undone exactly, whatever save calls
        // drawContent makes.
        int canvasLayer = canvas.save();
        canvas.clipPath(clipPath);
        if (mediaSource == null) {
            canvas.drawRect(drawRect, shadowPaint);
        } else if (iconWidget != null) {
            iconWidget.draw(canvas);
        }
        canvas.drawRect(drawRect, maskPaint);
        drawContent(canvas);
        canvas.restoreToCount(canvasLayer);
        // While the track is being moved, only the yellow highlight outline is drawn, and the
        // border, keyframes, time and handles are skipped.
        if (isMove) {
            canvas.drawRect(drawRect, highlightPaint);
        } else if (selectVisible) {
            canvas.drawRoundRect(outlineRect, cornerRadius * 1.2f, cornerRadius * 1.2f, borderPaint);

            if (markerWidget != null) {
                markerWidget.draw(canvas);
            }

            //绘制时间
            drawTextTime(canvas);

            // The handle background and icons take the border's alpha, so they fade in and out
            // with the selection animation.
            if (!hideThumb) {
                thumbBgPaint.setAlpha(borderPaint.getAlpha());
                if (leftThumbDrawable != null) {
                    leftThumbBounds.set(leftThumbRect);
                    canvas.drawRoundRect(leftThumbBounds, cornerRadius, cornerRadius, thumbBgPaint);
                    leftThumbDrawable.setAlpha(borderPaint.getAlpha());
                    leftThumbDrawable.setBounds(leftThumbRect);
                    leftThumbDrawable.draw(canvas);
                }

                if (rightThumbDrawable != null) {
                    rightThumbBounds.set(rightThumbRect);
                    canvas.drawRoundRect(rightThumbBounds, cornerRadius, cornerRadius, thumbBgPaint);
                    rightThumbDrawable.setAlpha(borderPaint.getAlpha());
                    rightThumbDrawable.setBounds(rightThumbRect);
                    rightThumbDrawable.draw(canvas);
                }
            }

        }

    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    @Override
    public boolean isMove() {
        return isMove;
    }

    /**
     * Only stores the flag; the new width and padding take effect on the next update() call.
     */
    public void setWaitMobile(boolean waitMobile) {
        this.waitMode = waitMobile;
    }


    /**
     * Builds drawRect from location. When the track is unselected and not waiting, each side is
     * inset by transSpace if a transition touches that side, leaving room for the transition
     * marker; otherwise the side paddings are used. For example location 100..400 with only a
     * right transition and transSpace 8 gives drawRect 100..392.
     */
    public void layoutTrack(boolean selected) {
        float drawLeft = location.left + (!selected && !waitMode ? leftMaterial != null ? transSpace : 0 : leftPadding);
        float drawRight = location.right - (!selected && !waitMode ? rightMaterial != null ? transSpace : 0 : rightPadding);
        drawRect.set(drawLeft, location.top, drawRight, location.bottom);
        lastDrawWidth = drawRect.width();
        if (!selected) {
            if (drawRect.width() > 0 && drawRect.height() > 0) {
                Path path = new Path();
                float radius = cornerRadius;
                // A radius larger than the rectangle would distort the rounded path, so tiny
                // tracks get square corners.
                if (drawRect.width() < radius || drawRect.height() < radius) {
                    radius = 0;
                }
                path.addRoundRect(drawRect, radius, radius, Path.Direction.CW);
                clipPath = path;
            }
            // Gives the outline a starting area the first time, so selectRect has a size before
            // any selection has run.
            if (selectRect.width() == 0) {
                selectRect.set(location);
                outlineRect.set(location);
            }
        } else {
            // When selected, updateSelectRect replaces clipPath with one built from trackRect and
            // also places the handles.
            updateSelectRect();
        }

        // The thumbnail and keyframe widgets are refreshed on every layout so they follow
        // location.
        updateThumbnail();
        if (markerWidget != null) {
            markerWidget.update(location);
        }

    }

    /**
     * 更新左右拖动的边界
     */
    public void updateThumbBounds() {
        // The speed is taken from the part itself when it carries a speed decoration; otherwise
        // the previous value is kept.
        if (this.part instanceof PlaySpeedDecor) {
            speed = ((PlaySpeedDecor) this.part).getSpeedMultiple();
        }

        if (mediaSource != null) {
            if (mediaSource.getMediaType() == MediaPath.MediaType.IMAGE) {
                leftBound = 0;
                rightBound = Long.MAX_VALUE;
            } else {
                // The left limit is how far the start can move back before the source runs out:
                // the clip start minus the unused head of the source at the current speed. For
                // example start 10000, sourceStart 4000 and speed 2 give 8000. The duration of a
                // left transition is added to this.
                long leftBoundTime = Math.round(this.part.getStartTime() - sourceStart / speed);
                if (leftMaterial != null) {
                    leftBoundTime += leftMaterial.getDuration();
                }
                if (timePixConvert instanceof VideoTrackStreamer.VideoTimeConverter) {
                    leftBound = (float) ((VideoTrackStreamer.VideoTimeConverter) timePixConvert).timeToPix(leftBoundTime);
                } else {
                    leftBound = (float) time2pix(leftBoundTime);
                }
                // Without media info the right bound keeps its old value, and the widget updates
                // at the end of this method are skipped.
                if (mediaSource.getMediaInfo() == null) {
                    return;
                }
                // The right limit is the clip end plus the unused tail of the source divided by
                // speed, reduced by the duration of a right transition.
                long rightBoundTime = Math.round(this.part.getEndTime() + (mediaSource.getMediaInfo().getDuration() - sourceEnd) / speed);
                if (rightMaterial != null) {
                    rightBoundTime -= rightMaterial.getDuration();
                }
                if (timePixConvert instanceof VideoTimeConverter) {
                    rightBound = (float) ((VideoTimeConverter) timePixConvert).timeToPix(rightBoundTime);
                } else {
                    rightBound = (float) time2pix(rightBoundTime);
                }
                // The bounds are widened by transSpace, matching the pixels that layoutTrack
                // leaves beside each transition.
                if (leftMaterial != null) {
                    leftBound -= transSpace;
                }
                if (rightMaterial != null) {
                    rightBound += transSpace;
                }
            }
        } else {
            leftBound = 0;
            rightBound = Long.MAX_VALUE;
        }

        // update widgets
        if (markerWidget != null) {
            markerWidget.update(location);
        }
        if (iconWidget != null) {
            iconWidget.update(location);
        }

    }


    /**
     * Fades the selection decorations over 300 ms. It reposts itself through animRepeater until
     * the time is up, then settles the final state.
     */
    public class SelectAnimator implements Runnable {


        long startTime = -1;

        final long duration = 300L;

        boolean selecting;

        public SelectAnimator(boolean selecting) {
            this.selecting = selecting;
        }

        @Override
        public void run() {
            // The start time is captured on the first run, so the fade is measured from when it
            // first executes, not from when it was created.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // Elapsed time is capped at the duration, so the last step computes the easing at
            // exactly its end value.
            double times = Math.min(duration, System.currentTimeMillis() - startTime);
            int alpha = (int) easeOut(times, 0, 255, duration);
            if (selecting) {
                borderPaint.setAlpha(alpha);
                timePaint.setAlpha(alpha);
                if (markerWidget != null) {
                    markerWidget.setAlpha(alpha);
                }
            } else {
                borderPaint.setAlpha(255 - alpha);
                timePaint.setAlpha(255 - alpha);
                if (markerWidget != null) {
                    markerWidget.setAlpha(255 - alpha);
                }
            }

            // Until 300 ms have passed the runnable reposts itself. The final step syncs
            // selectVisible with the real selection, which hides the decorations after a deselect
            // fade, lays the track out again and clears the animating flag.
            if (times < duration) {
                animRepeater.runInMainAndRepaint(this);
            } else {
                selectVisible = isSelect();
                updateDrawRect();
                animRepeater.invalidate();
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
                animating = false;
            }
        }
    }


    /**
     * 刷新帧图标
     */
    private void updateThumbnail() {
        if (iconWidget != null) {
            iconWidget.setStartSourceTime(sourceStart);
            iconWidget.setEndSourceTime(sourceEnd);
            iconWidget.setSpeed(speed);
            iconWidget.update(location);
        }
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return leftTouchRect.contains(x, y);
    }


    /**
     * 判断是否选择右侧拖动点
     *
     * @param x 位置坐标
     * @param y 位置坐标
     */
    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightTouchRect.contains(x, y);
    }


    /**
     * The background and thumbnails always take the alpha. The border takes it only when visible
     * and not mid-fade, so a running selection fade keeps control of it.
     */
    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        if (selectVisible && !animating) {
            borderPaint.setAlpha(alpha);
        }
        if (iconWidget != null) {
            iconWidget.setAlpha(alpha);
        }
    }

    public void setHideThumb(boolean hideThumb) {
        this.hideThumb = hideThumb;
    }

    public void setMaskColor(int maskColor) {
        maskPaint.setColor(maskColor);
    }

    /**
     * A moving track gets a partly transparent background, alpha 200, and an opaque one otherwise.
     */
    @Override
    public void setMove(boolean move) {
        super.setMove(move);
        if (isMove) {
            bgPaint.setAlpha(200);
        } else {
            bgPaint.setAlpha(255);
        }
    }

    /**
     * Binds the track to a material. The media source is replaced only when the part's media
     * source is a FrameSource; otherwise the previous value stays.
     */
    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        if (part.getMediaPart() != null) {
            if (part.getMediaPart().getMediaSource() instanceof FrameSource) {
                mediaSource = (FrameSource) part.getMediaPart().getMediaSource();
            }
        }
        if (iconWidget != null) {
            removeTrackWidget(iconWidget);
        }

        // A new thumbnail widget is created on every call and the old one is removed, so
        // thumbnails never belong to a previous part; the keyframe widget is created only once.
        iconWidget = new VideoThumbnailWidget(this);

        addTrackWidget(iconWidget);

        if (markerWidget == null) {
            markerWidget = new KeyframeWidget(this);
            addTrackWidget(markerWidget);
        }

    }


    /**
     * Both time changes only update the part and recompute the selection rectangles from the
     * current location; update() is needed for the width to follow the new time.
     */
    @Override
    public void changeEndTime(long addTime) {
        part.setEndTime(addTime);
        updateSelectRect();
    }

    @Override
    public void changeStartTime(long addTime) {
        part.setStartTime(addTime);
        updateSelectRect();
    }


    /**
     * A repeated call with the same state returns early, so no second animation is started.
     */
    @Override
    public void setSelect(boolean select) {
        if (isSelect != select) {
            super.setSelect(select);
        } else {
            return;
        }

        // On select the decorations become visible at once so they can fade in. On deselect
        // selectVisible stays true until SelectAnimator finishes, so the fade-out is still drawn.
        if (select) {
            selectVisible = true;
        }

        layoutTrack(select);

        // Without animRepeater the alpha values are not changed here, so the border keeps whatever
        // alpha it had.
        if (animRepeater != null) {
            animating = true;// animating flag
            animRepeater.runInMainAndRepaint(new SelectAnimator(select));
        }
    }


    /**
     * Same state change as setSelect, but the border, time and keyframe alpha jump straight to 255
     * or 0 in one posted step.
     */
    public void setSelectNoAnim(final boolean select) {
        if (isSelect != select) {
            super.setSelect(select);
        } else {
            return;
        }

        if (select) {
            selectVisible = true;
        }

        // This relayout uses selectVisible, which during a deselect is still true, so the selected
        // layout holds until the posted runnable resets it.
        updateDrawRect();

        if (animRepeater != null) {
            animRepeater.runInMainAndRepaint(new Runnable() {
                @Override
                public void run() {
                    if (select) {
                        borderPaint.setAlpha(255);
                        timePaint.setAlpha(255);
                        if (markerWidget != null) {
                            markerWidget.setAlpha(255);
                        }
                    } else {
                        borderPaint.setAlpha(0);
                        timePaint.setAlpha(0);
                        if (markerWidget != null) {
                            markerWidget.setAlpha(0);
                        }
                    }

                    selectVisible = isSelect();
                    updateDrawRect();
                    animRepeater.invalidate();
                }
            });
        }
    }

    public void setThumbMoveListener(ThumbListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }

    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }


    /**
     * Moves the track vertically and keeps its height; a relayout happens only when the top
     * actually changes.
     */
    @Override
    public void setTopMobile(float top) {
        if (location.top != top) {
            location.top = top;
            location.bottom = top + trackHeight;
            updateDrawRect();
        }
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    @Override
    public void update() {
        update(0, 0);
    }

    /**
     * Lays the track out in the state shown on screen, which can differ from isSelect() while a
     * fade is running.
     */
    public void updateDrawRect() {
        layoutTrack(selectVisible);
    }


    /**
     * 根据素材重新计算轨道的位置和宽度
     */
    public void update(float leftMargin, float topMargin) {

        // The trim range is refreshed from the media source; without a source the previous values
        // are kept.
        if (mediaSource != null) {
            //裁切的时间
            sourceStart = mediaSource.getRangeStart();
            sourceEnd = mediaSource.getRangeEnd();
        }
        //查找与轨道两端重叠的转场素材
        leftMaterial = null;
        rightMaterial = null;
        // A transition is taken as the left neighbour when it ends before the clip ends and covers
        // the clip start plus half its own duration, and as the right neighbour when it starts
        // after the clip starts and covers the clip end minus half its duration. For example, a
        // clip spanning 0..10000 and a transition spanning 8600..10600 of 2000 ms covers 9000, so
        // it becomes rightMaterial.
        BaseMaterial2 parent = part.getParent();
        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                BaseMaterial2 material = parent.getMaterial(i);
                if (material instanceof VideoTransitionMaterial) {
                    if (material.getEndTime() < part.getEndTime()) {
                        if (material.contains(part.getStartTime() + material.getDuration() / 2)) {
                            leftMaterial = material;
                        }
                    }
                    if (material.getStartTime() > part.getStartTime()) {
                        if (material.contains(part.getEndTime() - material.getDuration() / 2)) {
                            rightMaterial = material;
                        }
                    }
                }
            }
        }
        //当前的时长
        totalTime = part.getDuration();
        dragDirection = DragDirection.NONE;
        minClampWidth = minTrackWidth;
        if (leftMaterial != null) {
            minClampWidth += transSpace;
        }
        if (rightMaterial != null) {
            minClampWidth += transSpace;
        }
        // pxTimeScale is pixels per second, so 2500 ms at 100 gives 250 px. A shorter result is
        // raised to minClampWidth and widthClamped records that.
        if (waitMode) {
            trackWidth = waitTrackWidth;
        } else {
            trackWidth = totalTime / 1000f * pxTimeScale;
            if (trackWidth < minClampWidth) {
                trackWidth = minClampWidth;
                widthClamped = true;
            } else {
                widthClamped = false;
            }
        }
        // The padding must be chosen before location is set, since updateThumbState and later
        // layout read it.
        if (waitMode) {
            leftPadding = waitPadding;
        } else {
            leftPadding = paddingLeft;
        }
        //更新区域矩阵
        location.set(leftMargin, topMargin, (float) (leftMargin + trackWidth), topMargin + trackHeight);
        updateThumbState();

    }


    /**
     * 选中状态区域
     */
    private void updateSelectRect() {
        // The selection area is location inset by 1 dp on each side, and outlineRect widens it
        // back by 1 dp, so the outline spans location horizontally.
        float buttonSpace = DensityUtil.dip2px(context, 1);
        selectRect.set(location.left + buttonSpace, location.top, location.right - buttonSpace, location.bottom);

        // The rounded clip for the selected state follows trackRect, which is location minus the
        // side paddings.
        trackRect.set(location.left + leftPadding, location.top, location.right - rightPadding, location.bottom);

        float outlineInset = DensityUtil.dip2px(context, 1);
        outlineRect.set(selectRect.left - outlineInset, selectRect.top, selectRect.right + outlineInset, selectRect.bottom);

        if (trackRect.width() > 0 && trackRect.height() > 0) {
            Path path = new Path();
            float radius = cornerRadius;
            if (trackRect.width() < radius || trackRect.height() < radius) {
                radius = 0;
            }
            path.addRoundRect(trackRect, radius, radius, Path.Direction.CW);
            clipPath = path;
        }

        // 计算按钮居中时的左右拖把区域
        int top = Math.round(selectRect.top + (selectRect.height() - buttonHeight) / 2);
        // The handles are centred vertically on the track. The left handle sits outside the left
        // edge, overlapping it by 1 dp, and the right handle starts 1 dp inside the right edge and
        // extends outward.
        int bottom = Math.round(top + buttonHeight);
        int padding = DensityUtil.dip2px(context, 1);
        int left = Math.round(selectRect.left - buttonWidth + padding);
        int right = Math.round(selectRect.right - padding);

        leftThumbRect.set(left, top, (int) (left + buttonWidth), bottom);
        rightThumbRect.set(right, top, (int) (right + buttonWidth), bottom);

        //扩充触控区域
        float leftPadding = DensityUtil.dip2px(context, 2);
        // These locals hide the leftPadding/rightPadding fields for the rest of this method; both
        // are a 2 dp enlargement of the touch area.
        float rightPadding = DensityUtil.dip2px(context, 2);
        float vertical = DensityUtil.dip2px(context, 2);
        // Each touch rectangle is the handle rectangle enlarged by 2 dp on all sides, so
        // selectLeftThumb/selectRightThumb accept touches slightly outside the icon.
        leftTouchRect.set(leftThumbRect.left - leftPadding, leftThumbRect.top - vertical, leftThumbRect.right + rightPadding, leftThumbRect.bottom + vertical);
        rightTouchRect.set(rightThumbRect.left - rightPadding, rightThumbRect.top - vertical, rightThumbRect.right + leftPadding, rightThumbRect.bottom + vertical);
        updateThumbState();
    }


    //到达可拖动边界时显示停止图标
    private void updateThumbState() {
        // When an edge is within 10 px of its drag bound, the handle shows the stop icon instead
        // of the arrow. The drawables are looked up from resources again on every call.
        if (Math.abs(getLeftValue() - leftBound) < 10) {
            leftThumbDrawable = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            leftThumbDrawable = context.getResources().getDrawable(R.mipmap.img_material_left);
        }

        if (Math.abs(getRightValue() - rightBound) < 10) {
            rightThumbDrawable = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            rightThumbDrawable = context.getResources().getDrawable(R.mipmap.img_material_right);
        }
    }


    /**
     * Shifts the whole rectangle without changing its size or times, then lays it out again.
     */
    @Override
    public synchronized void movePart(float dx, float dy) {
        location.left += dx;
        location.right += dx;
        location.top += dy;
        location.bottom += dy;
        updateDrawRect();
    }


    /**
     * Turns the dragged width back into time. Pixels reserved for transitions are removed before
     * conversion and the transition durations are added back afterwards, keeping the result
     * consistent with update().
     */
    protected void onPostLRThumb() {
        double timeWidth = location.width();
        trackWidth = timeWidth;
        // 转场占用的宽度不计入时长换算
        if (leftMaterial != null) {
            timeWidth -= transSpace;
        }
        if (rightMaterial != null) {
            timeWidth -= transSpace;
        }
        // A VideoTimeConverter, when installed, is used in place of the base pix2time conversion;
        // updateThumbBounds uses the same choice for the opposite direction.
        if (timePixConvert instanceof VideoTimeConverter) {
            totalTime = ((VideoTimeConverter) timePixConvert).pixToTime(timeWidth);
        } else {
            totalTime = pix2time(timeWidth);
        }
        if (leftMaterial != null) {
            totalTime += leftMaterial.getDuration();
        }
        if (rightMaterial != null) {
            totalTime += rightMaterial.getDuration();
        }

        // The edge that was not dragged keeps its source time. For a left drag with totalTime
        // 6000, speed 2 and sourceEnd 20000, sourceStart becomes 17000.
        if (dragDirection == DragDirection.LEFT) {
            sourceStart = (long) (sourceEnd - totalTime / speed);
        } else if (dragDirection == DragDirection.RIGHT) {
            sourceEnd = (long) (sourceStart + totalTime / speed);
        }
        updateDrawRect();
        updateThumbnail();
        if (iconWidget != null) {
            // The thumbnail images are regenerated through the MediaPool executor, not inline in
            // this call.
            MediaPool.getInstance().execute(() -> {
                iconWidget.updateVideoIcons();
            });
        }
        // Called last so the handles and touch areas match the new width and the stop icon
        // reflects the new position.
        updateSelectRect();
    }

    //更新左侧滑动

    @Override
    public synchronized void postLeftMobile(float leftMobile) {
        super.postLeftMobile(leftMobile);
        updateDrawRect();
    }

    @Override
    public void postLeftThumb(float leftThumb) {
        //滑动左侧轨道
        float newValue = location.left + leftThumb;
        // The new left edge must lie at or right of leftBound and strictly left of the right edge
        // minus minThumbGap. When shrinking, it is also refused if the remaining width would fall
        // below minClampWidth. For example, with location 100..400 and minClampWidth 150, a +200
        // step gives 300, which exceeds 250 and is refused.
        if (leftBound <= newValue && newValue < location.right - minThumbGap) {
            if (leftThumb > 0 && newValue > location.right - minClampWidth) {
                if (thumbMoveListener != null) {
                    thumbMoveListener.onStopLeftThumb();
                }
                return;
            }
            // Only an accepted step moves the edge and marks the drag as LEFT before the duration
            // and source range are recomputed.
            location.left = location.left + leftThumb;
            dragDirection = DragDirection.LEFT;
            onPostLRThumb();

            if (thumbMoveListener != null) {
                thumbMoveListener.onLeftThumb(leftThumb);
            }
            return;
        }
        // Any step outside the bounds ends in onStopLeftThumb, the same as the minimum-width
        // refusal.
        if (thumbMoveListener != null) {
            thumbMoveListener.onStopLeftThumb();
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
        updateDrawRect();
    }

    @Override
    public synchronized void postRightMobile(float rightMobile) {
        super.postRightMobile(rightMobile);
        updateDrawRect();
    }

    @Override
    public void postRightThumb(float rightThumb) {

        float newValue = location.right + rightThumb;
        // Mirror of postLeftThumb: the new right edge must stay at or before rightBound and beyond
        // the left edge plus minThumbGap, and a shrinking step may not leave less than
        // minClampWidth.
        if (rightBound >= newValue && newValue > location.left + minThumbGap) {
            if (rightThumb < 0 && newValue < location.left + minClampWidth) {
                if (thumbMoveListener != null) {
                    thumbMoveListener.onStopRightThumb();
                }
                return;
            }
            location.right = location.right + rightThumb;
            dragDirection = DragDirection.RIGHT;
            onPostLRThumb();

            if (thumbMoveListener != null) {
                thumbMoveListener.onRightThumb(rightThumb);
            }
            return;
        }
        if (thumbMoveListener != null) {
            thumbMoveListener.onStopRightThumb();
        }
    }

    @Override
    public synchronized void postTopMobile(float topMobile) {
        super.postTopMobile(topMobile);
        updateDrawRect();
    }

    /**
     * 动画结束监听器接口
     */
    public interface AnimEndListener {

        /**
         * 动画结束回调
         */
        void onAnimEnd();
    }

    /**
     * 时间和像素位置转换接口
     */
    public interface VideoTimeConverter extends BaseTrack.TimePixConvert {


        /**
         * When the track's timePixConvert implements this interface, its conversions are used for
         * the drag bounds and for turning dragged widths into durations.
         */
        long pixToTime(double pix);

        double timeToPix(long time);
    }

}
