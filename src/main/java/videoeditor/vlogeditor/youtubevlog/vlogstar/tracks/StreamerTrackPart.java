/*
 * Abstract base for one segment on a timeline track that draws itself as a rounded bar and can be
 * dragged, trimmed from either edge and selected. Gestures change the inherited logical rectangle
 * `location`, and `updateDrawData` then derives the drawn rectangles from it: `bodyRect`,
 * `selectRect`, the thumb icon rectangles and the padded hit areas. Vertical moves and select
 * toggles are animated frame by frame through `animRepeater`, whose runnables repost themselves
 * until their time runs out. While a vertical animation runs, `bodyRect` is owned by the animation
 * and lags behind `location`. Horizontal moves and edge drags snap to `alignParams` coordinates
 * when the finger moves slowly.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import app.filter.align.AlignParams;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import com.fentalix.onlinemusic.R;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import utils.DensityUtil;

/**
 * Subclasses supply the track's own content through `drawWidgets` and can draw beneath the
 * selection stroke through `preDrawSelect`.
 */
public abstract class StreamerTrackPart extends BaseTrack {

    /** 最小片段时长 */
    protected long minPartDuration = 500;

    /** 上下是否开启动画 */
    protected boolean topAnimEnabled = true;

    /**
     * Taken from `TrackConfig.context` in the constructor, so that context must be set before any
     * part is built.
     */
    protected Context context;
    /** 拉伸按钮宽度 */
    protected float touchButtonWidth;
    /** 拉伸按钮高度 */
    protected float touchAreaWidth;
    /** 边框笔宽度 */
    protected float thumbStrokeWidth;

    /**
     * Corner radius of the body fill; the selection stroke uses `selectCornerRadius` instead.
     */
    protected float cornerRadius;

    /**
     * Body colour when not moving; its alpha is the track alpha, and `setSelect` skips the fade
     * whenever it is below 255.
     */
    protected Paint fillPaint;

    /**
     * Fill used while the part is being moved; `updateDrawData` copies `fillPaint`'s colour into
     * it and fixes its alpha at 100.
     */
    protected Paint selectedFillPaint;

    protected Paint thumbPaint;
    protected Paint thumbFillPaint;
    protected Paint overlayPaint;
    /**
     * Its alpha follows selection, fading between 0 and 40 in `setSelect`.
     */
    protected Paint shadowPaint;
    /**
     * Its alpha is also applied to both thumb icons in `drawSelect`, so stroke and icons fade
     * together.
     */
    protected Paint selectStrokePaint;
    /** 实际显示区域 */
    protected RectF bodyRect;
    /**
     * Copy of `bodyRect` that is stroked when selected; the thumb rectangles are placed relative
     * to it.
     */
    protected RectF selectRect;
    /** 触摸区域 */
    protected RectF touchRect;
    /** 左侧拉伸按钮显示 */
    protected Rect leftThumbRect;
    /** 右侧拉伸按钮显示 */
    protected Rect rightThumbRect;

    /**
     * Hit areas for the edge handles, built in `updateSelectRect` larger than the drawn icons and
     * extended mostly outward.
     */
    protected RectF leftThumbTouchRect;
    protected RectF rightThumbTouchRect;

    /** 是否移动 */
    protected boolean moving;

    /**
     * Follows `bodyRect` in `updateDrawData`, and its alpha fades with selection.
     */
    protected KeyframeWidget trackWidget;
    /** 左侧拉伸按钮图 */
    protected Drawable leftThumbIcon;
    /** 右侧拉伸按钮图 */
    protected Drawable rightThumbIcon;

    /**
     * Snap targets for moves and edge drags; null turns snapping off.
     */
    protected AlignParams alignParams;

    /** 拉伸左右点监听 */
    protected ThumbListener thumbMoveListener;

    /**
     * True while a vertical animation runs. In that state `updateDrawData` leaves `bodyRect`
     * alone, and `setTopMobile` queues new targets instead of starting them.
     */
    protected boolean animating;

    /**
     * 选中框动画进行中
     */
    private boolean selectAnimating;

    /**
     * 可见区域左侧的偏移
     */
    protected float visibleOffset;

    /**
     * Pixel positions of the parent material's start and end, set in `update`; an edge within 10
     * px of them gets the selected thumb icon.
     */
    private float leftPix;
    private float rightPix;
    /**
     * 绘制选中框的圆角
     */
    protected float selectCornerRadius;
    /**
     * Last top passed to `animDrawPartTop`, used to ignore repeated requests for the same target.
     */
    protected float targetTop;

    /**
     * Holds animations deferred while one is running; `setTopMobile` clears it before adding, so
     * it holds at most the latest target.
     */
    protected final Queue pendingTasks;

    /**
     * Sizes come from resources, and the stroke, shadow and thumb fill paints start fully
     * transparent so an unselected part shows no selection decoration.
     */
    public StreamerTrackPart() {
        context = TrackConfig.context;
        trackHeight = context.getResources().getDimension(R.dimen.track_streamer_touch_height);
        leftPadding = rightPadding = DensityUtil.dip2px(context, 1f);
        touchButtonWidth = context.getResources().getDimension(R.dimen.touch_track_button_width);
        // This value is used as the thumb height in `updateSelectRect`, which is 1.5 times the
        // button width.
        touchAreaWidth = touchButtonWidth * 1.5f;
        thumbStrokeWidth = DensityUtil.dip2px(context, 6f);
        cornerRadius = DensityUtil.dip2px(context, 4f);
        selectCornerRadius = DensityUtil.dip2px(context, 4f);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(DensityUtil.dip2px(context, 2f));
        fillPaint.setAntiAlias(true);
        bodyRect = new RectF();
        selectedFillPaint = new Paint();
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setAntiAlias(true);

        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#000000"));
        shadowPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setAntiAlias(true);

        thumbFillPaint = new Paint();
        thumbFillPaint.setStyle(Paint.Style.FILL);
        thumbFillPaint.setColor(Color.WHITE);
        thumbFillPaint.setAntiAlias(true);

        selectStrokePaint = new Paint();
        selectStrokePaint.setStyle(Paint.Style.STROKE);
        selectStrokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.track_select_stroke_width));
        selectStrokePaint.setColor(Color.parseColor("#ffffff"));
        selectStrokePaint.setAntiAlias(true);
        //初始化为透明状态
        shadowPaint.setAlpha(0);
        selectStrokePaint.setAlpha(0);
        thumbFillPaint.setAlpha(0);

        touchRect = new RectF();

        leftThumbRect = new Rect();
        rightThumbRect = new Rect();

        leftThumbTouchRect = new RectF();
        rightThumbTouchRect = new RectF();

        selectRect = new RectF();

        pendingTasks = new LinkedBlockingQueue();
    }

    /**
     * 动画移动显示区域的顶部
     */
    protected void animDrawPartTop(float top) {
        // A repeat request for the same target returns here while the body already sits there,
        // so calls made while sliding toward that top do not restart the animation.
        if (targetTop == top && bodyRect.top == top) {
            // Nothing to do, because the body already rests at the requested top.
            return;
        }
        targetTop = top;
        // Without a repeater no frames can run, so the body jumps straight to `location`'s
        // vertical bounds.
        if (animRepeater == null) {
            bodyRect.top = location.top;
            bodyRect.bottom = location.bottom;
            selectRect.set(bodyRect);
        } else {
            animating = true;
            // Each frame offsets from this fixed start, so the path does not depend on where
            // earlier frames landed.
            final float startTop = bodyRect.top;
            // The animator always runs from 0 to a positive distance, and the direction is applied
            // in the frame code. For example, moving from 100 to 40 gives distance 60, and frames
            // compute 100 minus the value, reaching 40.
            float distance = Math.abs(top - startTop);
            //距离较大时先加速后减速
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, distance);
            // Moves longer than one row height speed up and then slow down; shorter moves only
            // slow down.
            if (Math.abs(distance) > context.getResources().getDimension(R.dimen.track_streamer_row_height)) {
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            } else {
                animator.setInterpolator(new DecelerateInterpolator());
            }
            animator.setDuration(300);
            // Each frame reposts itself until 300 ms have passed since its first run. Clamping t
            // to 300 makes the last frame land exactly at the end of the animation.
            Runnable task = new Runnable() {
                long startTime = -1L;
                @Override
                public void run() {
                    if (startTime == -1L) {
                        startTime = System.currentTimeMillis();
                    }
                    long t = Math.min(300L, System.currentTimeMillis() - startTime);
                    animator.setCurrentPlayTime(t);
                    float value = (Float) animator.getAnimatedValue();
                    float current;
                    if (startTop < top) {
                        current = startTop + value;
                    } else {
                        current = startTop - value;
                    }
                    updateDrawRectTop(current);
                    // When finished, a queued target starts a new animation from the current body
                    // top. Otherwise `updateDrawData` resyncs `bodyRect` with `location`,
                    // including any horizontal change made while animating.
                    if (t < 300L) {
                        animRepeater.runInMainAndRepaint(this);
                    } else {
                        animating = false;
                        animRepeater.invalidate();
                        if (!pendingTasks.isEmpty()) {
                            ((Runnable) pendingTasks.poll()).run();
                        } else {
                            updateDrawData();
                        }
                    }
                }
            };
            animRepeater.runInMainAndRepaint(task);
        }
    }


    @Override
    public void changeEndTime(long time) {
        // Does nothing without a material. The end is clamped to at least start plus
        // `minPartDuration`; for example, start 1000 and requested end 1200 becomes 1500.
        if (null != part) {
            long st = part.getStartTime();
            if (time - st < minPartDuration) {
                time = st + minPartDuration;
            }
            part.setEndTime(time);
        }
    }


    @Override
    public void changeStartTime(long time) {
        // Mirror of `changeEndTime`: the start is clamped to at most end minus `minPartDuration`,
        // so end 3000 and requested start 2800 becomes 2500.
        if (null != part) {
            long et = part.getEndTime();
            if (et - time < minPartDuration) {
                time = et - minPartDuration;
            }
            part.setStartTime(time);
        }
    }

    @Override
    public boolean contains(BaseTrack track) {
        final double left = location.left;
        final double right = location.right;
        final double tleft = track.getLeftValue();
        final double tright = track.getRightValue();
        // Horizontal overlap test, true when the other track's left or right edge falls inside
        // this one or it spans this one. Shared edges count, so 100–200 against 200–300 is true.
        return (left <= tleft && tleft <= right)
                || (left <= tright && tright <= right)
                || (tleft <= left && right <= tright);
    }

    @Override
    public void draw(Canvas canvas) {
        // A collapsed or inverted body draws nothing at all, selection included.
        if (bodyRect.width() <= 0 || bodyRect.height() <= 0)
            return;

        if (moving) {
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, selectedFillPaint);
        } else {
            canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, fillPaint);
        }
        // Widgets draw over the body, and the selection draws last so the stroke and thumbs stay
        // on top.
        drawWidgets(canvas);
        drawSelect(canvas);
    }

    protected void drawSelect(Canvas canvas) {
        // `isSelect` stays true through a deselect fade, which lets the fading stroke keep
        // drawing.
        if (isSelect) {
            preDrawSelect(canvas);
            canvas.drawRoundRect(selectRect, selectCornerRadius, selectCornerRadius, selectStrokePaint);
            if (null != leftThumbIcon) {
                leftThumbIcon.setAlpha(selectStrokePaint.getAlpha());
                leftThumbIcon.setBounds(leftThumbRect);
                leftThumbIcon.draw(canvas);
            }

            if (null != rightThumbIcon) {
                rightThumbIcon.setAlpha(selectStrokePaint.getAlpha());
                rightThumbIcon.setBounds(rightThumbRect);
                rightThumbIcon.draw(canvas);
            }
        }
    }

    protected abstract void drawWidgets(Canvas canvas);

    protected abstract void preDrawSelect(Canvas canvas);


    public ThumbListener getThumbMoveListener() {
        return thumbMoveListener;
    }


    public float getLeftPix() {
        return leftPix;
    }

    @Override
    public boolean isMove() {
        return moving;
    }


    public float getRightPix() {
        return rightPix;
    }


    public void setLeftPix(float leftPix) {
        this.leftPix = leftPix;
    }


    public void setRightPix(float rightPix) {
        this.rightPix = rightPix;
    }

    @Override
    public void movePart(float dx, float dy) {
        // Only horizontal motion snaps, and only while |dx| is below the speed-out limit, so fast
        // drags pass snap points. The first coordinate whose window holds the current left edge
        // wins, and dx is replaced to land left at coord + offset. For example, coord 300, range
        // 10, offset 0, left 295 and dx 2 becomes dx 5.
        if (dx != 0 && alignParams != null) {
            double[] coordsBt = alignParams.getAlignCoords();
            double offset = alignParams.getAlignOffset();
            double alignRange = alignParams.getAlignRange();
            double speedOut = alignParams.getAlignSpeedOut();
            if (null != coordsBt && coordsBt.length > 0) {
                for (double coord : coordsBt) {
                    if (Math.abs(dx) < speedOut) {
                        if (coord - alignRange < location.left && location.left < coord + alignRange) {
                            dx = (float) (coord + offset) - location.left;
                            break;
                        }
                    }
                }
            }
        }
        location.left += dx;
        location.right += dx;
        // Vertical motion is applied unchanged and moves `bodyRect` at once, with no animation.
        location.top += dy;
        location.bottom += dy;
        updateDrawData();
    }

    @Override
    public void postBottomMobile(float dy) {
        // Refreshes the drawn rectangles after the inherited bottom change.
        super.postBottomMobile(dy);
        updateDrawData();
    }

    @Override
    public void postLeftThumb(float dx) {
        // Same snap rule as `movePart`, except that the new left edge is set directly to coord +
        // offset.
        float newLeft = location.left + dx;
        if (alignParams != null) {
            double[] coordsBt = alignParams.getAlignCoords();
            double offset = alignParams.getAlignOffset();
            double alignRange = alignParams.getAlignRange();
            double speedOut = alignParams.getAlignSpeedOut();
            if (null != coordsBt && coordsBt.length > 0) {
                for (double coord : coordsBt) {
                    if (Math.abs(dx) < speedOut) {
                        if (coord - alignRange < location.left && location.left < coord + alignRange) {
                            newLeft = (float) (coord + offset);
                            break;
                        }
                    }
                }
            }
        }
        // A left edge at or past the right edge, or a rightward drag leaving less than
        // `minTrackWidth`, is refused. `location` then stays unchanged and the listener is told
        // the thumb stopped. Leftward drags are always accepted.
        if (newLeft < location.right) {
            if (dx > 0 && newLeft > location.right - minTrackWidth) {
                if (null != thumbMoveListener) {
                    thumbMoveListener.onStopLeftThumb();
                }
            } else {
                location.left = newLeft;
                updateDrawData();
                if (null != thumbMoveListener) {
                    // The listener gets the raw dx even when snapping moved the edge by a
                    // different amount.
                    thumbMoveListener.onLeftThumb(dx);
                }
            }
        } else {
            if (null != thumbMoveListener) {
                thumbMoveListener.onStopLeftThumb();
            }
        }
    }


    @Override
    public void postRightThumb(float dx) {
        // Mirror of `postLeftThumb`: snapping lands the right edge at coord − offset, and a
        // leftward drag must leave `minTrackWidth`.
        float newRight = location.right + dx;

        if (alignParams != null) {
            double[] coordsBt = alignParams.getAlignCoords();
            double offset = alignParams.getAlignOffset();
            double alignRange = alignParams.getAlignRange();
            double speedOut = alignParams.getAlignSpeedOut();
            if (null != coordsBt && coordsBt.length > 0) {
                for (double coord : coordsBt) {
                    if (Math.abs(dx) < speedOut) {
                        if (coord - alignRange < location.right && location.right < coord + alignRange) {
                            newRight = (float) (coord - offset);
                            break;
                        }
                    }
                }
            }
        }
        if (newRight > location.left) {
            if (dx < 0 && newRight < location.left + minTrackWidth) {
                if (null != thumbMoveListener) {
                    thumbMoveListener.onStopRightThumb();
                }
            } else {
                location.right = newRight;
                updateDrawData();
                if (null != thumbMoveListener) {
                    thumbMoveListener.onRightThumb(dx);
                }
            }
        } else {
            if (null != thumbMoveListener) {
                thumbMoveListener.onStopRightThumb();
            }
        }
    }


    @Override
    public boolean selectLeftThumb(float x, float y) {
        return leftThumbTouchRect.contains(x, y);
    }


    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightThumbTouchRect.contains(x, y);
    }


    @Override
    public boolean selectTrackPart(float x, float y) {
        // Uses the padded `touchRect`, so taps up to 7 dp outside the bar still select it.
        return touchRect.contains(x, y);
    }

    public void setAlignCoordsBack(AlignParams alignParams) {
        this.alignParams = alignParams;
    }

    /**
     * 设置轨道的透明度
     */
    @Override
    public void setAlpha(int alpha) {
        // A fill alpha below 255 also makes `setSelect` switch instantly without fading.
        fillPaint.setAlpha(alpha);
        thumbFillPaint.setAlpha(alpha);
        // During a select fade the stroke alpha belongs to the animation, and when unselected it
        // must stay transparent.
        if (!selectAnimating && isSelect) {
            selectStrokePaint.setAlpha(alpha);
        }
    }


    @Override
    public void setMove(boolean move) {
        this.moving = move;
    }

    @Override
    public void setSelect(boolean select) {
        if (isSelect != select) {
            if (select) {
                // Selecting sets the flag before the fade so the stroke is drawn while it fades
                // in. Deselecting keeps the flag until the fade ends.
                super.setSelect(true);
            }
            if (fillPaint.getAlpha() != 255) {
                //轨道半透明时不做动画
                super.setSelect(select);
                updateDrawData();
                return;
            }
            // A deselect while the stroke is already fully transparent has nothing to fade and
            // switches at once.
            if (!select && selectStrokePaint.getAlpha() == 0) {
                super.setSelect(false);
                updateDrawData();
                return;
            }
            // Places the select rectangle and thumbs before the first animated frame draws them.
            updateDrawData();
            //选中/取消选中动画
            if (animRepeater != null) {
                // Blocks `setAlpha` from overwriting the stroke alpha until the fade completes.
                selectAnimating = true;
                animRepeater.runInMainAndRepaint(
                        new Runnable() {
                            long startTime = -1L;

                            @Override
                            public void run() {
                                if (startTime == -1L) {
                                    startTime = System.currentTimeMillis();
                                }
                                // Time is clamped to 200 ms so the final frame reaches the end
                                // values: 255 for stroke and widget, 40 for shadow, or 0 when
                                // deselecting.
                                double time = Math.min(200L, System.currentTimeMillis() - startTime);
                                int alpha = (int) easeOut(time, 0d, 0xff, 200d);
                                int shadowAlpha = (int) easeOut(time, 0d, 40, 200d);
                                if (select) {
                                    selectStrokePaint.setAlpha(alpha);
                                    shadowPaint.setAlpha(shadowAlpha);
                                    if (trackWidget != null) {
                                        trackWidget.setAlpha(alpha);
                                    }
                                } else {
                                    selectStrokePaint.setAlpha(0xff - alpha);
                                    shadowPaint.setAlpha(40 - shadowAlpha);
                                    if (trackWidget != null) {
                                        trackWidget.setAlpha(0xff - alpha);
                                    }
                                }
                                if (time < 200d) {
                                    animRepeater.runInMainAndRepaint(this);
                                } else {
                                    // The qualified `super` is needed inside the anonymous
                                    // runnable to reach the inherited `setSelect`.
                                    StreamerTrackPart.super.setSelect(select);
                                    updateDrawData();
                                    animRepeater.invalidate();
                                    selectAnimating = false;
                                }
                            }
                        }
                );
                return;
            }
            // With no repeater to animate, the end state is applied at once.
            selectStrokePaint.setAlpha(select ? 0xff : 0);
            shadowPaint.setAlpha(select ? 40 : 0);
            if (trackWidget != null) {
                trackWidget.setAlpha(select ? 0xff : 0);
            }
            super.setSelect(select);
            updateDrawData();
        }
    }


    public void setThumbMoveListener(ThumbListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }


    public void setTopAnimEnable(boolean enable) {
        this.topAnimEnabled = enable;
    }

    /**
     * 如果animRepeater空了，则不执行绘制动画
     */
    @Override
    public void setTopMobile(float top) {
        // An unchanged top neither moves nor animates anything.
        if (location.top == top) {
            return;
        }
        float old = location.top;
        // `location` takes the new top at once, keeping `trackHeight`, while `bodyRect` may follow
        // later through animation.
        location.top = top;
        location.bottom = top + trackHeight;
        // A part whose old top is 0 jumps straight to the new top without animating.
        if (topAnimEnabled && old != 0) {
            if (animating) {
                // Only the newest target is kept; earlier queued targets are dropped, and the
                // queued one starts when the running animation finishes.
                pendingTasks.clear();
                pendingTasks.add((Runnable) () -> animDrawPartTop(top));
            } else {
                animDrawPartTop(top);
            }
        } else {
            //不做动画，直接更新显示区域
            bodyRect.top = top;
            // Only the vertical bounds are set here; the horizontal bounds are left unchanged.
            bodyRect.bottom = bodyRect.top + trackHeight;
            selectRect.set(bodyRect);
        }
    }


    @Override
    public void setVisibleRange(float visibleStart, float visibleEnd) {
        super.setVisibleRange(visibleStart, visibleEnd);
        double left = getLeftValue();
        // How far the left edge lies before the visible start, e.g. left 80 and visibleStart 100
        // gives 20; otherwise 0.
        if (left < this.visibleStart) {
            visibleOffset = visibleStart - (float) left;
        } else {
            visibleOffset = 0;
        }
    }

    @Override
    public void update() {
        super.update();
        //根据父素材更新左右边界像素
        BaseMaterial2 root = part.getParent();
        if (root != null) {
            long startTime = root.getStartTime();
            long endTime = root.getEndTime();
            setLeftPix((float) time2pix(startTime));
            setRightPix((float) time2pix(endTime));
        }
        // A fade-out still in progress keeps `isSelect` true, so this reset only hits parts that
        // are fully unselected.
        if (!isSelect) {
            selectStrokePaint.setAlpha(0);
            thumbFillPaint.setAlpha(0);
        }
        updateDrawData();
    }

    /**
     * 更新绘制
     */
    protected void updateDrawData() {
        //点击区域
        float areaPadding = DensityUtil.dip2px(context, 7f);
        touchRect.set(location.left - areaPadding
                , location.top- areaPadding
                , location.right + areaPadding
                , location.bottom + areaPadding);

        // The body is inset horizontally by the side paddings (1 dp each from the constructor).
        float left = location.left + leftPadding;
        float right = location.right - rightPadding;

        selectedFillPaint.setColor(fillPaint.getColor());
        selectedFillPaint.setAlpha(100);

        // Mid-animation the frames own `bodyRect`, and overwriting it here would make the part
        // jump. Horizontal changes reach it when the animation finishes.
        if (!animating) {
            bodyRect.set(left, location.top, right, location.bottom);
            selectRect.set(bodyRect);
        }

        // Thumb geometry is only refreshed while selected, because only then is it drawn or
        // hit-tested.
        if (isSelect) {
            updateSelectRect();
        }

        if (trackWidget != null) {
            trackWidget.update(bodyRect);
        }
    }

    /**
     * Animation frames move the body with the height of `location` and refresh the thumbs, whether
     * or not the part is selected.
     */
    protected void updateDrawRectTop(float top) {
        bodyRect.top = top;
        bodyRect.bottom = top + location.height();
        selectRect.set(bodyRect);
        updateSelectRect();
    }

    protected void updateSelectRect() {
        //拖拽区域
        float strokeWidth = -DensityUtil.dip2px(context, 0.5f);
        // Centres the thumb vertically; for example, height 40 and thumb height 30 gives a top 5
        // below the select top. The int casts below truncate.
        float lt = selectRect.top + ((selectRect.height() - touchAreaWidth) / 2);
        float ll = selectRect.left - touchButtonWidth - strokeWidth;
        float lr = selectRect.right - strokeWidth;
        leftThumbRect.set((int) ll, (int) lt, (int) (ll + touchButtonWidth), (int) (lt + touchAreaWidth));
        rightThumbRect.set((int) lr, (int) lt, (int) (lr + touchButtonWidth), (int) (lt + touchAreaWidth));

        // The hit areas extend 25 dp outward, 7 dp inward and 7 dp up and down.
        float hPadding = DensityUtil.dip2px(context, 25f);
        float mPadding = DensityUtil.dip2px(context, 7f);
        float padding = DensityUtil.dip2px(context, 7f);
        //触摸区域向外侧扩展更多
        leftThumbTouchRect.set(leftThumbRect.left - hPadding, leftThumbRect.top - padding,
                leftThumbRect.right + mPadding, leftThumbRect.bottom + padding);
        rightThumbTouchRect.set(rightThumbRect.left - mPadding, rightThumbRect.top - padding,
                rightThumbRect.right + hPadding, rightThumbRect.bottom + padding);

        updateThumbState();
    }

    protected void updateThumbState() {
        // An edge within 10 px of the parent material's edge shows the shared selected icon;
        // otherwise it shows the directional icon. `leftPix` and `rightPix` stay 0 until `update`
        // sets them.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10) {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.streamer_thumb_selected);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.streamer_left_thumb);
        }

        if (Math.abs(getRightValue() - getRightPix()) < 10) {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.streamer_thumb_selected);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.streamer_right_thumb);
        }
    }

}
