/*
 * Shows another TrackPartView in place of itself: drawing, geometry, selection, timing and
 * position updates are all handed to the wrapped target, so the delegate has no look of its own.
 * The drawing hooks and update() are empty, and draw() sends the whole canvas to the target. The
 * delegate adds behaviour in only a few places. movePart() locks a drag to one axis and reports
 * vertical drags to an optional MoveListener. setTopMobile() writes the target's lastAnimDrawTop
 * instead of forwarding, and setPart() also keeps the material on the delegate itself.
 */
package biz.renvania.materialtracks.tracks;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import utils.DensityUtil;

/**
 * 代理track，将调用转交给目标 track
 */

public class DelegateTrack extends TrackPartView{

    /**
     * Every forwarding method except setAlpha dereferences this directly, so it must be non-null
     * before any of them is called.
     */
    protected TrackPartView target;

    boolean locked = false;

    private DelegateTrack.MoveListener moveListener;

    boolean moveHorizontal = false;

    private float offset;

    public DelegateTrack(TrackPartView target) {
        this.target = target;
        // The delegate takes level -1 as soon as it is built, before any other call reaches it.
        level = -1;
    }

    public TrackPartView getTarget() {
        return target;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        // 绘制由 draw() 直接交给 target
    }

    @Override
    public void update() {
    }

    @Override
    public void changeEndTime(long endTime) {
        target.changeEndTime(endTime);
    }

    @Override
    public void changeStartTime(long startTime) {
        target.changeStartTime(startTime);
    }

    @Override
    public boolean contains(BaseTrack track) {
        return target.contains(track);
    }

    public interface MoveListener {
        void onMoved();
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Drawing is handed over whole, which is why preDrawSelect, drawWidgets and update are left
     * empty here.
     */
    @Override
    public void draw(Canvas canvas) {
        target.draw(canvas);
    }

    @Override
    public float getBottomValue() {
        return target.getBottomValue();
    }

    @Override
    public float getLeftPadding() {
        return target.getLeftPadding();
    }

    @Override
    public float getLeftValue() {
        return target.getLeftValue();
    }

    @Override
    public BaseMaterial2 getPart() {
        return target.getPart();
    }

    @Override
    public float getPxTimeScale() {
        return target.getPxTimeScale();
    }

    @Override
    public float getRightPadding() {
        return target.getRightPadding();
    }

    @Override
    public float getRightValue() {
        return target.getRightValue();
    }

    @Override
    public float getTopValue() {
        return target.getTopValue();
    }

    @Override
    public float getTrackHeight() {
        return target.getTrackHeight();
    }

    @Override
    public double getTrackWidth() {
        return target.getTrackWidth();
    }

    @Override
    public boolean isMove() {
        return target.isMove();
    }

    @Override
    public boolean isMoveVertical() {
        return target.isMoveVertical();
    }

    @Override
    public boolean isSelect() {
        return target.isSelect();
    }

    @Override
    public boolean isSmall() {
        return target.isSmall();
    }

    @Override
    public boolean isVisible() {
        return target.isVisible();
    }

    /**
     * Decides the drag axis from the size of each component. moveHorizontal starts false, so a
     * first drag with no clear direction moves vertically. After that, the axis is chosen again
     * only when |dx| and |dy| differ by more than 2dp. For example, at 3 px per dp the threshold
     * is 6 px: a step of (10, 9) keeps the last axis, while (20, 5) switches to horizontal.
     */
    @Override
    public void movePart(float distanceX, float distanceY) {
        float offsetX = Math.abs(distanceX);
        float offsetY = Math.abs(distanceY);
        // 只有两个方向的差值足够大时才重新判断滑动方向
        if(Math.abs(offsetX - offsetY) > DensityUtil.dip2px(context, 2)) {
            moveHorizontal = offsetX > offsetY;
        }
        // Only one axis reaches the target; the other is passed as 0, so a drag never moves the
        // part diagonally.
        if(moveHorizontal){
            target.movePart(distanceX, 0);
        } else {
            target.movePart(0, distanceY);
            // getTopValue() is forwarded, so this stores the target's top after the move as its
            // animation top, and only then is the listener told.
            target.lastAnimDrawTop = this.getTopValue();
            if(moveListener != null) {
                moveListener.onMoved();
            }
        }
    }

    /**
     * synchronized locks this delegate, not the target, so only calls that go through the same
     * delegate are serialized.
     */
    @Override
    public synchronized void postBottomMobile(float bottomMobile) {
        target.postBottomMobile(bottomMobile);
    }

    @Override
    public synchronized void postLeftMobile(float leftMobile) {
        target.postLeftMobile(leftMobile);
    }

    @Override
    public void postLeftThumb(float leftMobile) {
        target.postLeftThumb(leftMobile);
    }

    @Override
    public synchronized void postLocationData(float left, float right, float trackWidth, float trackHeight) {
        target.postLocationData(left, right, trackWidth, trackHeight);
    }

    @Override
    public synchronized void postRightMobile(float rightMobile) {
        target.postRightMobile(rightMobile);
    }

    @Override
    public void postRightThumb(float rightMobile) {
        target.postRightThumb(rightMobile);
    }

    @Override
    public synchronized void postTopMobile(float topMobile) {
        target.postTopMobile(topMobile);
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return target.selectLeftThumb(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return target.selectRightThumb(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return target.selectTrackPart(x, y);
    }

    /**
     * This is the one forwarding method that tolerates a null target.
     */
    @Override
    public void setAlpha(int alpha) {
        if(target != null) {
            target.setAlpha(alpha);
        }
    }

    @Override
    public void setBottomMobile(float bottomMobile) {
        target.setBottomMobile(bottomMobile);
    }

    @Override
    public synchronized void setLocation(float trackLeft, float trackTop) {
        target.setLocation(trackLeft, trackTop);
    }

    @Override
    public void setMove(boolean move) {
        target.setMove(move);
    }

    @Override
    public void setMoveVertical(boolean bottomMobile) {
        target.setMoveVertical(bottomMobile);
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        // The material is kept on the delegate as well, so code that reads the inherited part
        // field on the delegate sees the same material as the target.
        this.part = part;
        target.setPart(part);
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        target.setPxTimeScale(pxTimeScale);
    }

    @Override
    public void setSelect(boolean select) {
        target.setSelect(select);
    }

    @Override
    public void setSmall(boolean small) {
        target.setSmall(small);
    }

    @Override
    public void setTopMobile(float topMobile) {
        // Unlike the other setters, this does not call the target's setTopMobile; it only sets the
        // target's animation top.
        target.lastAnimDrawTop = topMobile;
    }

    @Override
    public void setVisibleRange(float visibleStart, float visibleEnd) {
        target.setVisibleRange(visibleStart, visibleEnd);
    }
}
