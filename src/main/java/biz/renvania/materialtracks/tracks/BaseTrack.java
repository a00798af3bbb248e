/*
 * Abstract base for one timeline track: it keeps the track's pixel rectangle in location, maps
 * times in milliseconds to pixels and back, and owns a list of TrackWidget drawn on it. update()
 * places the rectangle horizontally from the bound material's start and end times, and
 * setVisibleRange then decides visibility from that rectangle. The post*Mobile, postLocationData
 * and setLocation methods move the rectangle afterwards and synchronize on the track. Subclasses
 * supply drawing, thumb dragging, time changes and hit tests for the thumbs.
 */
package biz.renvania.materialtracks.tracks;

import android.graphics.Canvas;
import android.graphics.RectF;

import config.AppConfig;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;
import utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨道的基本类
 */
public abstract class BaseTrack {
    /**
     * 轨道的高宽和所在位置
     */
    protected RectF location;
    /**
     * 轨道高度
     */
    protected float trackHeight;
    /**
     * Pixel width of location as of the last update() with a part; the move and setLocation
     * methods do not refresh it.
     */
    protected double trackWidth;
    /**
     * 轨道可视范围及左右边距
     */
    protected float visibleStart, visibleEnd, leftPadding, rightPadding;
    // 是否被选
    protected boolean isSelect;
    // 是否在可见范围内
    protected boolean isVisible;
    protected boolean isSmall;
    // 是否可以拖动
    protected boolean isMove;
    // 垂直方向是否可以拖动
    protected boolean isMoveVertical = true;
    // 选择按钮
    protected boolean isSelectButton;
    // 显示总时间
    protected long totalTime;
    // 轨道的最小宽度
    protected int minTrackWidth = 15;

    /**
     * Pixels per second: time2pix divides milliseconds by 1000 and multiplies by this, so 2500 ms
     * at 80 gives 200 px.
     */
    protected float pxTimeScale;
    protected ScrollGet xScrollGet;

    public interface ScrollGet {
    }

    /**
     * When set, replaces the linear pxTimeScale mapping in both directions for this track, and for
     * AudioWaveWidget and KeyframeWidget, which read it through getTimePixConvert.
     */
    public interface TimePixConvert {
        double time2pix(double time);

        long pix2time(double pix);
    }

    protected TimePixConvert timePixConvert;

    public void setTimePixConvert(TimePixConvert timePixConvert) {
        this.timePixConvert = timePixConvert;
    }

    protected double time2pix(double t) {
        if (timePixConvert != null) {
            return timePixConvert.time2pix(t);
        }
        return t / 1000d * pxTimeScale;
    }

    /**
     * The long cast truncates toward zero, e.g. 199.9 px at 100 px/s gives 1999 ms.
     */
    protected long pix2time(double pix) {
        if (timePixConvert != null) {
            return timePixConvert.pix2time(pix);
        }
        return (long) (pix / pxTimeScale * 1000d);
    }

    /**
     * Material whose start and end times update() turns into the horizontal edges; while it is
     * null, update() changes nothing.
     */
    protected BaseMaterial2 part;
    /* 轨道重绘接口 */
    public interface TrackRepainter {
        public abstract void invalidate();

        public abstract void runInMainAndRepaint(Runnable r);

        void thumbnailUpdate();
    }

    /**
     * Repainter handed to widgets through getAnimRepeater; AudioWaveWidget posts its path rebuild
     * through runInMainAndRepaint.
     */
    protected TrackRepainter animRepeater;

    /**
     * 拖动左右边界的监听接口
     */
    public interface ThumbListener {
        void onLeftThumb(float delta);

        void onRightThumb(float delta);

        void onStopLeftThumb();

        void onStopRightThumb();
    }

    /**
     * Returned live by getWidgets, not as a copy, so callers share this list with the add and
     * remove methods.
     */
    private List<TrackWidget> widgets = new ArrayList<>();
    // 一级轨道或二级轨道 展示样式
    protected int level = 1;

    public BaseTrack() {
        this.location = new RectF();
        // minTrackWidth starts at 15 dp and is converted to pixels here once, so getMinTrackWidth
        // returns pixels.
        minTrackWidth = DensityUtil.dip2px(AppConfig.context, minTrackWidth);
    }

    /**
     * 添加轨道组件
     *
     * @param widget 轨道组件
     */
    protected void addTrackWidget(TrackWidget widget) {
        widgets.add(widget);
    }

    /**
     * 移除轨道中的组件
     *
     * @param widget 需要移除的轨道组件
     */
    protected void removeTrackWidget(TrackWidget widget) {
        widgets.remove(widget);
    }

    public TrackRepainter getAnimRepeater() {
        return animRepeater;
    }

    public float getBottomValue() {
        return location.bottom;
    }

    /**
     * 获取左边距
     *
     * @return 左边距
     */
    public float getLeftPadding() {
        return leftPadding;
    }

    public float getLeftValue() {
        return location.left;
    }

    public int getLevel() {
        return level;
    }

    public int getMinTrackWidth() {
        return minTrackWidth;
    }

    public BaseMaterial2 getPart() {
        return part;
    }

    public float getPxTimeScale() {
        return pxTimeScale;
    }

    public float getRightPadding() {
        return rightPadding;
    }

    public float getRightValue() {
        return location.right;
    }

    public TimePixConvert getTimePixConvert() {
        return timePixConvert;
    }

    public float getTopValue() {
        return location.top;
    }

    public float getTrackHeight() {
        return trackHeight;
    }

    public double getTrackWidth() {
        return trackWidth;
    }

    public float getVisibleEnd() {
        return visibleEnd;
    }

    public float getVisibleStart() {
        return visibleStart;
    }

    public List<TrackWidget> getWidgets() {
        return widgets;
    }

    public boolean isMove() {
        return isMove;
    }

    public boolean isMoveVertical() {
        return isMoveVertical;
    }

    /**
     * 判断轨道是否被选
     *
     * @return true  被选
     */
    public boolean isSelect() {
        return isSelect;
    }

    public boolean isSelectButton() {
        return isSelectButton;
    }

    public boolean isSmall() {
        return isSmall;
    }

    public boolean isVisible() {
        return isVisible;
    }

    // 三次方缓出 ease-out
    public double easeOut(double t,double b , double c, double d) {
        // Cubic ease-out, where t is elapsed time, b the start value, c the change and d the
        // duration; t is reassigned inside the expression. With t 0.5, d 1, b 0 and c 100: 0.5 - 1
        // = -0.5, cubed is -0.125, plus 1 gives 0.875, so the result is 87.5.
        return c *((t=t/d-1)*t*t + 1) + b;
    }

    /**
     * 另外一个轨道是否包含在当前
     *
     * @param baseTrack 轨道
     * @return true  所包含的轨道
     */
    public abstract boolean contains(BaseTrack baseTrack);



    /**
     * 绘制轨道
     *
     * @param canvas 画布
     */
    public abstract void draw(Canvas canvas);

    public abstract void movePart(float dx, float dy);

    /**
     * 垂直方向平移轨道位置
     */
    public synchronized void postBottomMobile(float distance){
        // Both edges move by the same amount, so the height is kept; a positive distance moves the
        // track down because canvas y grows downward, while postTopMobile moves it the other way.
        location.top += distance;
        location.bottom += distance;

    }
    public abstract void postLeftThumb(float localMoveX);

    public synchronized void postLeftMobile(float distance) {
        // Positive distance moves the track left and postRightMobile moves it right; both keep the
        // width.
        location.left -= distance;
        location.right -= distance;
    }
    public synchronized void postLocationData(float left, float top, float right,
                                              float bottom) {
        // Each edge is offset on its own, so unequal left and right values change the width;
        // trackWidth is not updated.
        location.left += left;
        location.right += right;
        location.top += top;
        location.bottom += bottom;
    }

    // 移动
    public synchronized void postRightMobile(float distance) {
        location.left += distance;
        location.right += distance;
    }
    public abstract void postRightThumb(float localMoveX);
    public synchronized void postTopMobile(float distance) {
        location.top -= distance;
        location.bottom -= distance;
    }
    public abstract void changeStartTime(long startTime);

    public abstract void changeEndTime(long endTime);

    public abstract void setAlpha(int alpha);

    public void setAnimRepeater(TrackRepainter animRepeater) {
        this.animRepeater = animRepeater;
    }

    public void setLevel(int level) {
        this.level = level;

    }

    public synchronized void setLocation(float left, float right) {
        // Sets only the horizontal edges; top and bottom stay as they were.
        location.left = left;
        location.right = right;
    }

    public void setMove(boolean isMove) {
        this.isMove = isMove;
    }

    public void setMoveVertical(boolean moveVertical) {
        isMoveVertical = moveVertical;
    }

    public void setPart(BaseMaterial2 part) {
        this.part = part;
    }

    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSelectButton(boolean selectButton) {
        isSelectButton = selectButton;
    }

    public void setSmall(boolean isSmall) {
        this.isSmall = isSmall;
    }

    public void setVisibleRange(float visibleStart, float visibleEnd) {
        this.visibleStart = visibleStart;
        this.visibleEnd = visibleEnd;
        float left = getLeftValue();
        float right = getRightValue();
        // 在轨道可见范围内的左右边距判断
        if ((this.visibleStart < left && left <= this.visibleEnd)
                || (this.visibleStart < right && right <= this.visibleEnd)
                || (left < this.visibleStart && this.visibleEnd < right)) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }
    // 抽象的轨道拖动方法
    public abstract void setTopMobile(float distance);

    public void setxScrollGet(ScrollGet xScrollGet) {


    }

    public void update() {
        if (part != null) {
            // With start 1000 ms, end 3000 ms and 100 px/s, left becomes 100, right 300, totalTime
            // 2000 ms and trackWidth 200; top and bottom are kept.
            float start = (float) time2pix(part.getStartTime());
            float end = (float) time2pix(part.getEndTime());
            location.left = start;
            location.right = end;
            totalTime = part.getEndTime() - part.getStartTime();
            trackWidth = location.width();
        }
    }

    public abstract boolean selectLeftThumb(float x, float y);
    public abstract boolean selectRightThumb(float x, float y);
    /**
     * 判断坐标是否落在轨道内
     *
     * @param x x轴
     * @param y y轴
     * @return true  坐标在轨道内
     */
    public boolean selectTrackPart(float x, float y) {
        // RectF.contains includes the left and top edges, excludes the right and bottom ones, and
        // is false for an empty rectangle.
        return location.contains(x, y);
    }
}
