/*
 * Draws one timeline segment as a rounded rectangle and keeps its geometry in step with the
 * inherited location. updateDrawData derives the touch area, the painted rectangle, the inset
 * selection rectangle and the thumb rectangles from location. Drags arrive through movePart,
 * postLeftThumb and postRightThumb, which change location and then rebuild that data; time edits
 * go through changeStartTime and changeEndTime, which keep at least minTotalTime. Vertical moves
 * through setTopMobile can animate drawPartRect apart from location via animRepeater, while
 * isAnimPlaying stops updateDrawData from overwriting the animated top. Subclasses draw their
 * widgets and pre-selection content through the two abstract hooks called from draw.
 */
package biz.renvania.materialtracks.tracks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.filter.align.AlignParams;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;
import utils.DensityUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 轨道片段视图：负责片段的绘制、选中滑块、拖动以及上下移动动画
 */
public abstract class TrackPartView extends BaseTrack {

    /**
     * 最小轨道段时长
     */
    protected long minTotalTime = 500;

    /**
     * Pending vertical-move animations. setTopMobile clears it before adding, so it holds at most
     * the latest request, which the finishing animation polls and runs.
     */
    protected final Queue<Runnable> mAnimRuns;

    protected Context context;


    /**
     * The rectangle actually painted: location inset by the side paddings, except that its top and
     * bottom trail location while a vertical animation runs.
     */
    protected RectF drawPartRect;
    /**
     * Reused thin bar for small mode, centred vertically on drawPartRect with height smallHeight.
     */
    protected RectF drawSmallRect;
    protected Paint paint;
    protected Paint maskPaint;
    protected Paint selectMaskPaint;

    protected float thumbWidth;
    protected float thumbHeight;
    protected float smallHeight;
    protected float round;
    protected float selectRound;
    protected float smallRound;

    /**
     * When set, draw paints only a translucent copy through movePaint and skips the gradient fill
     * and the selection mask.
     */
    protected boolean isMove;

    /**
     * When set, a selected part shows an outline of selectRect instead of the thumbs and the mask.
     */
    protected boolean isHideThumb;

    /**
     * Source of snap coordinates for movePart; while null, drags are never snapped.
     */
    protected AlignParams alignCoordsBack;

    protected BaseTrack.ThumbListener thumbMoveListener;

    /**
     * Overall alpha; at 0, draw returns before painting anything.
     */
    protected int alpha = 255;
    protected Paint movePaint;

    protected Paint thumbPaint;
    /**
     * selectPaint is never drawn with; its alpha is read as the strength of the thumbs, mask and
     * outline.
     */
    protected Paint selectPaint;
    protected Paint selectDrawPaint;

    /**
     * partTouchRect is location grown by 7 dp on every side, so taps just outside the bar still
     * hit it.
     */
    protected RectF partTouchRect;
    protected Rect leftThumbRect;
    protected Rect rightThumbRect;
    protected RectF leftThumbBgRect;
    protected RectF rightThumbBgRect;
    protected RectF leftTouchRect;
    protected RectF rightTouchRect;
    protected RectF selectRect;
    protected Drawable leftThumb;
    protected Drawable rightThumb;
    protected KeyframeWidget keyframe;

    /**
     * 绘制区域动画中
     */
    protected boolean isAnimPlaying;

    /**
     * Target top of the latest animDrawPartTop call, used to drop repeated requests.
     */
    protected float lastAnimDrawTop;

    /**
     * -1 means no border. update sets these from the overridable border methods, and
     * updateThumbState shows the stop icon when an edge is within 10 units of one.
     */
    protected float leftBorder = -1;
    protected float rightBorder = -1;

    // 顶部是否允许有动画
    protected boolean isTopAnim = true;

    boolean isNeedSelectAnim = true;

    /**
     * Distance from the segment's left edge to the visible start, or 0 when the left edge is in
     * view; set in setVisibleRange.
     */
    protected float iconLeftMargin;


    public TrackPartView() {
        super();
        this.context = TrackConfig.context;
        // trackHeight fixes the logical height that setTopMobile and setBottomMobile keep.
        trackHeight = context.getResources().getDimension(R.dimen.track_streamer_touch_height);
        leftPadding = DensityUtil.dip2px(context, 1);
        rightPadding = DensityUtil.dip2px(context, 1);
        thumbWidth = context.getResources().getDimension(R.dimen.touch_track_button_width);
        // Height follows width at a fixed ratio, e.g. a 20 px width gives about 29.5 px.
        thumbHeight = thumbWidth * 1.473f;
        smallHeight = context.getResources().getDimension(R.dimen.track_streamer_touch_small_height);
        round = DensityUtil.dip2px(context, 10);
        selectRound = DensityUtil.dip2px(context, 10);
        smallRound = 0;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        drawPartRect = new RectF();
        drawSmallRect = new RectF();
        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.FILL);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);

        selectMaskPaint = new Paint();
        selectMaskPaint.setStyle(Paint.Style.FILL);
        selectMaskPaint.setColor(Color.parseColor("#ffffff"));

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        selectPaint = new Paint();
        selectDrawPaint = new Paint();
        selectDrawPaint.setStyle(Paint.Style.STROKE);
        selectDrawPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        selectDrawPaint.setColor(Color.parseColor("#aaffffff"));
        // The selection paints start fully transparent, so thumbs, mask and outline stay invisible
        // until selectPaint's alpha is raised, e.g. by setAlpha.
        selectDrawPaint.setAlpha(0);

        selectPaint.setAlpha(0);
        thumbPaint.setAlpha(0);

        partTouchRect = new RectF();
        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftThumbBgRect = new RectF();
        rightThumbBgRect = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        selectRect = new RectF();

        mAnimRuns = new LinkedBlockingQueue<>();

    }

    /**
     * 修改结束时间，时长不小于最小轨道段时长
     */
    @Override
    public void changeEndTime(long endTime) {
        // If the new end would leave the part shorter than minTotalTime, the end is pushed out:
        // start 1000, requested end 1200, minimum 500 gives end 1500. A null part is ignored.
        if (part != null) {
            long startTime = part.getStartTime();
            long rightValue = endTime;
            if (rightValue - startTime < minTotalTime) {
                rightValue = startTime + minTotalTime;
            }
            part.setEndTime(rightValue);

        }
    }

    @Override
    public void changeStartTime(long startTime) {
        // Mirror of changeEndTime: end 2000, requested start 1800, minimum 500 pulls the start
        // back to 1500.
        if (part != null) {
            long endTime = part.getEndTime();
            long leftValue = startTime;
            if (endTime - leftValue < minTotalTime) {
                leftValue = endTime - minTotalTime;
            }
            part.setStartTime(leftValue);
        }
    }

    @Override
    public boolean contains(BaseTrack another) {
        long otherStart;
        long otherEnd;
        long partStart;
        long partEnd;

        // With both parts present, overlap is judged on time: true when either part contains an
        // endpoint of the other, by whatever BaseMaterial2.contains counts as inside.
        BaseMaterial2 anPart = another.getPart();
        BaseMaterial2 part = this.getPart();
        if (anPart != null && part != null) {

            otherStart = anPart.getStartTime();
            otherEnd = anPart.getEndTime();

            partStart = part.getStartTime();
            partEnd = part.getEndTime();

            return part.contains(otherStart)
                    || anPart.contains(partStart)
                    || anPart.contains(partEnd)
                    || part.contains(otherEnd);

        } else {
            // Without parts it falls back to pixel bounds: the other's left or right lies inside
            // this one, or the other covers it fully. Own 10–50, other 40–90 gives true through
            // otherLeft.
            double ownLeft = this.location.left;
            double ownRight = this.location.right;
            double otherLeft = another.getLeftValue();
            double otherRight = another.getRightValue();
            return ((ownLeft <= otherLeft) && (otherLeft <= ownRight))
                    || (ownLeft <= otherRight) && (otherRight <= ownRight)
                    || ((otherLeft <= ownLeft) && (ownRight <= otherRight));
        }

    }

    /**
     * 渲染一个区域
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // 如果绘制的宽度为0，那么就不绘制
        if (drawPartRect.width() <= 0) {
            return;
        }

        // 如果绘制的高度为0，那么就不绘制
        if (drawPartRect.height() <= 0) {
            return;
        }

        if (alpha == 0) {
            return;
        }

        // Small mode draws a bar of smallHeight centred on the rectangle: top 100, height 60,
        // smallHeight 8 gives a bar from 96 to 104.
        if (isMove) {
            canvas.drawRoundRect(drawPartRect, round, round, movePaint);
        } else {
            if (this.isSmall) {
                float smallHeightHalf = smallHeight / 2;
                float cy = drawPartRect.top + drawPartRect.height() / 2;
                float top = cy - smallHeightHalf;
                float bottom = cy + smallHeightHalf;
                drawSmallRect.set(drawPartRect.left, top, drawPartRect.right, bottom);
                canvas.drawRoundRect(drawSmallRect, smallRound, smallRound, paint);
            } else {
                // The gradient is rebuilt from the rectangle's current top and bottom on every
                // draw, so it follows the animated position.
                setGradientColor(drawPartRect, paint);
                canvas.drawRoundRect(drawPartRect, round, round, paint);

                if (isSelect && !isHideThumb) {
                    // 绘制遮盖
                    selectMaskPaint.setAlpha((int) (selectPaint.getAlpha() * 0.5f));
                    canvas.drawRoundRect(drawPartRect, selectRound, selectRound, selectMaskPaint);
                }
            }
        }

        // Widgets and selection visuals are skipped in small mode and drawn after the fill, so
        // they sit on top.
        if (!isSmall) {
            drawWidgets(canvas);
            drawSelect(canvas);

        }

    }

    /**
     * Thumb backgrounds take the fill colour and selectPaint's alpha so they fade with the
     * selection. Bounds are set on each draw because updateThumbState may have swapped in new
     * drawables.
     */
    protected void drawSelect(Canvas canvas) {
        if (isSelect) {
            preDrawSelect(canvas);
            if (!isHideThumb) {
                // 绘制
                thumbPaint.setColor(paint.getColor());
                thumbPaint.setAlpha(selectPaint.getAlpha());
                if (leftThumb != null) {
                    leftThumb.setAlpha(selectPaint.getAlpha());
                    canvas.drawRect(leftThumbBgRect, thumbPaint);
                    leftThumb.setBounds(leftThumbRect);
                    leftThumb.draw(canvas);
                }
                if (rightThumb != null) {
                    rightThumb.setAlpha(selectPaint.getAlpha());
                    canvas.drawRect(rightThumbBgRect, thumbPaint);
                    rightThumb.setBounds(rightThumbRect);
                    rightThumb.draw(canvas);
                }
            }
            else {
                // Outline at 70 percent of selectPaint's alpha: 200 becomes 140.
                selectDrawPaint.setAlpha((int) (selectPaint.getAlpha() * 0.7f));
                canvas.drawRoundRect(selectRect, selectRound, selectRound, selectDrawPaint);
            }
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public Paint getPaint() {
        return paint;
    }

    public BaseTrack.ThumbListener getThumbMoveListener() {
        return thumbMoveListener;
    }

    public boolean isAnimPlaying() {
        return isAnimPlaying;
    }

    @Override
    public boolean isMove() {
        return isMove;
    }

    /**
     * 移动一个区域
     *
     * @param xOffset
     * @param yOffset
     */
    @Override
    public void movePart(float xOffset, float yOffset) {
        // 计算对齐矫正偏移量
        if (xOffset != 0 && alignCoordsBack != null) {

            // Snapping applies only when the step is slower than alignSpeedOut and the left edge
            // lies within alignRange of a coordinate; the step is then replaced so left lands on
            // coord plus alignOffset. Coord 300, range 10, offset 0, left 295, step 3 gives step 5
            // and left 300. The first match wins.
            double[] coords = alignCoordsBack.getAlignCoords();
            double alignOffset = alignCoordsBack.getAlignOffset();
            double alignRande = this.alignCoordsBack.getAlignRange();
            double alignSpeedOut = alignCoordsBack.getAlignSpeedOut();
            if (coords != null && coords.length > 0) {
                for (double aCoord : coords) {
                    if (Math.abs(xOffset) < alignSpeedOut
                            && aCoord - alignRande < this.location.left
                            && this.location.left < aCoord + alignRande) {

                        xOffset = (float) (aCoord + alignOffset) - this.location.left;
                        break;
                    }
                }
            }
        }

        // All four edges shift together, then the derived rectangles are rebuilt.
        this.location.left += xOffset;
        this.location.right += xOffset;
        this.location.top += yOffset;
        this.location.bottom += yOffset;
        updateDrawData();
    }

    @Override
    public void postBottomMobile(float yOffset) {
        // Rebuilds draw data so derived rectangles follow the inherited bottom change.
        super.postBottomMobile(yOffset);
        updateDrawData();
    }

    /**
     * 拖动左边的滑块
     *
     * @param xOffset
     */
    @Override
    public void postLeftThumb(float xOffset) {

        // Growing steps (negative) are always applied. A shrinking step that would leave less than
        // minTrackWidth, or that crosses the right edge, is refused with onStopLeftThumb: left
        // 100, right 200, min 40, step +70 gives 170 > 160, so it stops.
        float leftXTemp = this.location.left + xOffset;
        float rightXTemp = this.location.right;

        if (leftXTemp < rightXTemp) {
            if (xOffset > 0 && leftXTemp > rightXTemp - minTrackWidth) {
                // 回调
                if (thumbMoveListener != null) {
                    thumbMoveListener.onStopLeftThumb();
                }
                return;
            }
            this.location.left += xOffset;
            updateDrawData();
            if (thumbMoveListener != null) {
                thumbMoveListener.onLeftThumb(xOffset);
            }

        } else {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopLeftThumb();
            }
        }
    }

    /**
     * 拖动右边的滑块
     *
     * @param xOffset
     */
    @Override
    public void postRightThumb(float xOffset) {
        // Mirror of the left thumb: left 100, right 200, min 40, step -70 gives 130 < 140, so
        // onStopRightThumb fires and nothing moves.
        float leftXTemp = this.location.left;
        float rightXTemp = this.location.right + xOffset;

        if (rightXTemp > leftXTemp) {
            if (xOffset < 0 && rightXTemp < leftXTemp + minTrackWidth) {
                // 回调
                if (thumbMoveListener != null) {
                    thumbMoveListener.onStopRightThumb();
                }
                return;
            }
            this.location.right += xOffset;
            updateDrawData();
            if (thumbMoveListener != null) {
                thumbMoveListener.onRightThumb(xOffset);
            }

        } else {
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopRightThumb();
            }
        }

    }

    @Override
    public void postTopMobile(float yOffset) {
        super.postTopMobile(yOffset);
        updateDrawData();
    }

    /**
     * selectRect is drawPartRect inset 1 dp per side, so the 2 dp outline stroke centred on it
     * ends flush with the fill's edge.
     */
    protected void resetSelectRect() {
        float expand = DensityUtil.dip2px(context, 1);
        this.selectRect.left = this.drawPartRect.left + expand;
        this.selectRect.right = this.drawPartRect.right - expand;
        this.selectRect.top = this.drawPartRect.top + expand;
        this.selectRect.bottom = this.drawPartRect.bottom - expand;
    }

    /**
     * 选中预览时间段左边的滑块
     *
     * @param xTouch 时间轴坐标x
     * @return
     */
    @Override
    public boolean selectLeftThumb(float xTouch, float yTouch) {
        // leftTouchRect is recomputed in updateSelectRect, which updateDrawData calls only while
        // the part is selected.
        return leftTouchRect.contains(xTouch, yTouch);
    }

    /**
     * 选中预览时间段右边的滑块
     *
     * @return
     */
    @Override
    public boolean selectRightThumb(float xTouch, float yTouch) {
        return rightTouchRect.contains(xTouch, yTouch);
    }

    /**
     * 用户是否点击了此部分
     *
     * @param xTouch
     * @return
     */
    @Override
    public boolean selectTrackPart(float xTouch, float yTouch) {
        return partTouchRect.contains(xTouch, yTouch);
    }

    public void setAlignCoordsBack(AlignParams alignCoordsBack) {
        this.alignCoordsBack = alignCoordsBack;
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    @Override
    public void setAlpha(int alpha) {
        // Because selectPaint's alpha drives the selection visuals, this also sets their strength.
        this.alpha = alpha;
        paint.setAlpha(alpha);
        thumbPaint.setAlpha(alpha);
        selectPaint.setAlpha(alpha);
    }

    /**
     * 设置底部距离
     *
     * @param bottom
     */
    public void setBottomMobile(float bottom) {
        // Keeps the height at trackHeight. Only location changes here; the drawn rectangles follow
        // on the next updateDrawData.
        this.location.bottom = bottom;
        this.location.top = bottom - trackHeight;
    }

    /**
     * 设置渐变色
     *
     * @param partRect
     * @param paint
     */
    public void setGradientColor(RectF partRect, Paint paint) {

        // Both x coordinates are 0, so the colour varies only from top to bottom; CLAMP holds the
        // end colours beyond the rectangle.
        Shader linearGradient = new LinearGradient(0, partRect.top, 0, partRect.bottom,
                0xFFF9BCD0, 0xFFF59FBA, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);


    }

    public void setHideThumb(boolean hideThumb) {
        isHideThumb = hideThumb;
    }

    @Override
    public void setMove(boolean move) {
        // movePaint copies only the fill colour, not its shader, at a fixed alpha of 100 out of
        // 255.
        isMove = move;
        this.movePaint.setColor(paint.getColor());
        this.movePaint.setAlpha(100);

    }

    @Override
    public void setSelect(boolean select) {
        // Rebuilding draw data here computes the thumb rectangles as soon as the part is selected.
        super.setSelect(select);
        updateDrawData();
    }

    public void setThumbMoveListener(BaseTrack.ThumbListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }

    public void setTopAnimEnable(boolean enable) {
        isTopAnim = enable;
    }

    @Override
    public void setTopMobile(float top) {
        // location moves at once; the drawn rectangle either animates or jumps. It jumps when top
        // animation is off or the old top was 0, such as on first placement.
        float topTemp = location.top;
        if (topTemp == top) {
            return;
        }

        this.location.top = top;
        this.location.bottom = top + trackHeight;

        if (this.isTopAnim && topTemp != 0) {
            // While an animation runs, only the newest target is kept to run after it; earlier
            // pending ones are dropped.
            if (isAnimPlaying) {
                // 避免同时触发多次动画
                mAnimRuns.clear();
                mAnimRuns.add(() -> animDrawPartTop(top));
            } else {
                animDrawPartTop(top);
            }
        } else {
            this.drawPartRect.top = top;
            this.drawPartRect.bottom = top + trackHeight;
            resetSelectRect();
        }
    }

    /**
     * 带动画上移
     */
    protected void animDrawPartTop(float drawTop) {

        // A repeated request for the same target top is ignored while the drawn rectangle already
        // sits there, so the same move is never started twice. lastAnimDrawTop is only ever
        // written here.
        if (lastAnimDrawTop == drawTop && drawPartRect.top == drawTop) {
            return;
        }
        lastAnimDrawTop = drawTop;

        // Without animRepeater there is no frame driver, so the drawn rectangle jumps straight to
        // location.
        if (animRepeater == null) {
            drawPartRect.top = this.location.top;
            drawPartRect.bottom = this.location.bottom;
            resetSelectRect();
            return;
        }

        // Setting this first makes updateDrawData leave drawPartRect's top and bottom alone until
        // the animation finishes.
        isAnimPlaying = true;
        float top = drawPartRect.top;
        float offset = Math.abs(drawTop - top);
        // The animator yields a distance from 0 to offset; the runnable applies the direction.
        ValueAnimator animator = ValueAnimator.ofFloat(0, offset);

        // Moves longer than one row height ease in and out; shorter ones only decelerate.
        if (Math.abs(offset) > context.getResources().getDimension(R.dimen.track_streamer_row_height)) {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            animator.setInterpolator(new DecelerateInterpolator());
        }
        // 默认的点击动画时间
        animator.setDuration(300);
        // The animator is never started. The runnable reposts itself each frame, measures time
        // from its first run, caps it at 300 ms and seeks with setCurrentPlayTime. From top 100 to
        // 40, offset is 60 and the final frame sets top 100 - 60 = 40.
        animRepeater.runInMainAndRepaint(new Runnable() {

            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long delTime = System.currentTimeMillis() - startTime;
                delTime = Math.min(300, delTime);
                animator.setCurrentPlayTime(delTime);
                float vOffset = (float) animator.getAnimatedValue();

                if (top < drawTop) {
                    vOffset = top + vOffset;
                } else {
                    vOffset = top - vOffset;
                }
                updateDrawRectTop(vOffset);
                if (delTime < 300) {
                    animRepeater.runInMainAndRepaint(this);
                } else {

                    // On finish the flag is cleared, then either the queued move runs at once or
                    // updateDrawData resyncs everything with location.
                    isAnimPlaying = false;
                    animRepeater.invalidate();

                    if (!mAnimRuns.isEmpty()) {
                        Runnable runnable = mAnimRuns.poll();
                        runnable.run();
                    } else {
                        // 重置图标位置
                        updateDrawData();
                    }
                }
            }
        });
    }

    @Override
    public void setVisibleRange(float start, float end) {
        super.setVisibleRange(start, end);
        // With left value 100 and start 150, iconLeftMargin becomes 50.
        float realLeftValue = getLeftValue();
        if (realLeftValue < visibleStart) {
            iconLeftMargin = start - realLeftValue;
        } else {
            iconLeftMargin = 0;
        }

    }

    /**
     * 从part中更新位置信息
     */
    @Override
    public void update() {
        super.update();
        // Borders are recomputed only when the part has a parent; otherwise the previous values
        // stay.
        if (part.getParent() != null) {
            leftBorder = updateLeftBorder();
            rightBorder = updateRightBorder();
        }
        updateDrawData();
    }

    /**
     * 更新绘制数据
     */
    protected void updateDrawData() {
        float touchOffset = DensityUtil.dip2px(context, 7);

        partTouchRect.set(location.left - touchOffset, location.top - touchOffset,
                location.right + touchOffset, location.bottom + touchOffset);

        // The side paddings leave a strip of the location unpainted at each end.
        float trueLeft = location.left + leftPadding;
        float trueRight = location.right - rightPadding;
        float trueTop, trueBottom;
        // During a vertical animation the drawn rectangle and selectRect are left to
        // updateDrawRectTop.
        if (!isAnimPlaying) {
            trueTop = location.top;
            trueBottom = location.bottom;
            drawPartRect.set(trueLeft, trueTop, trueRight, trueBottom);

            resetSelectRect();
        }

        if (isSelect) {
            updateSelectRect();
        }

        if (keyframe != null) {
            keyframe.update(location);
        }

    }

    /**
     * Per-frame step: height comes from location so the drawn rectangle keeps its logical height,
     * and the thumbs are moved even when the part is not selected.
     */
    protected void updateDrawRectTop(float top) {
        drawPartRect.top = top;
        drawPartRect.bottom = top + location.height();
        resetSelectRect();
        updateSelectRect();
        if (keyframe != null) {
            keyframe.update(location);
        }

    }

    /**
     * 更新选中后的滑块的绘制信息
     */
    protected void updateSelectRect() {
        float selectOffset = DensityUtil.dip2px(context, 1);
        float expand = DensityUtil.dip2px(context, 2);

        // Thumbs are centred vertically on selectRect. The left one sits outside the left edge,
        // overlapping by 1 dp; the right one starts 1 dp inside the right edge. With x 100–300 and
        // thumb width 20 at 1 px per dp, they span 81–101 and 299–319.
        float thumbTop = selectRect.top + (selectRect.height() - thumbHeight) / 2;
        float thumbBottom = thumbTop + thumbHeight;

        float thumbLeftLeft = selectRect.left - thumbWidth + selectOffset;
        float thumbRightLeft = selectRect.right - selectOffset;

        // Drawable bounds need ints, so the coordinates are truncated.
        leftThumbRect.set((int) thumbLeftLeft, (int) thumbTop, (int) (thumbLeftLeft + thumbWidth), (int) thumbBottom);
        rightThumbRect.set((int) thumbRightLeft, (int) thumbTop, (int) (thumbRightLeft + thumbWidth), (int) thumbBottom);

        // The painted thumb backgrounds are the thumb bounds inset by 2 dp.
        leftThumbBgRect.set(thumbLeftLeft + expand, thumbTop + expand, thumbLeftLeft + thumbWidth - expand, thumbBottom - expand);
        rightThumbBgRect.set(thumbRightLeft + expand, (int) thumbTop + expand, thumbRightLeft + thumbWidth - expand, thumbBottom - expand);

        // Touch areas reach 25 dp outward and 7 dp inward and vertically, giving outward grabs
        // more room.
        float expandLeft = DensityUtil.dip2px(context, 25);
        float expandRight = DensityUtil.dip2px(context, 7);
        float expandConstant = DensityUtil.dip2px(context, 7);
        leftTouchRect.set(leftThumbRect.left - expandLeft, leftThumbRect.top - expandConstant,
                leftThumbRect.right + expandRight, leftThumbRect.bottom + expandConstant);
        rightTouchRect.set(rightThumbRect.left - expandRight, rightThumbRect.top - expandConstant,
                rightThumbRect.right + expandLeft, rightThumbRect.bottom + expandConstant);

        updateThumbState();
    }

    /**
     * 更新边界滑块的状态
     */
    protected void updateThumbState() {
        // A thumb within 10 units of its border shows the stop icon. The drawables are reloaded
        // from resources on every call.
        if (leftBorder != -1 && Math.abs(getLeftValue() - leftBorder) < 10) {
            leftThumb = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            leftThumb = context.getResources().getDrawable(R.mipmap.img_material_left);
        }

        if (rightBorder != -1 && Math.abs(getRightValue() - rightBorder) < 10) {
            rightThumb = context.getResources().getDrawable(R.mipmap.img_stop_thumb);
        } else {
            rightThumb = context.getResources().getDrawable(R.mipmap.img_material_right);
        }
    }

    /**
     * -1 means no border; update stores this value when the part has a parent.
     */
    protected float updateLeftBorder() {
        return -1;
    }

    protected float updateRightBorder() {
        return -1;
    }

    /**
     * Called from draw for non-small parts, after the fill and before the selection visuals.
     */
    protected abstract void drawWidgets(Canvas canvas);

    /**
     * 在绘制选中效果之前
     *
     * @param canvas
     */
    protected abstract void preDrawSelect(Canvas canvas);

}
