/*
 * Wraps another StreamerTrackPart. Nearly every query, layout, selection and trim call is
 * forwarded to the wrapped part, so this object mostly holds its own level of -1, a part reference
 * and drag state. movePart is where its own logic lives: on each call it decides whether the drag
 * is horizontal or vertical and forwards only that axis. On vertical moves it then copies the new
 * top into the wrapped part's targetTop and notifies the MoveCallback. update, drawWidgets and
 * preDrawSelect do nothing here, and setTopMobile writes targetTop directly instead of forwarding.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.tracks.BaseTrack;

import utils.DensityUtil;

/**
 * Wraps another track part and forwards calls to it
 */
public class WrappedTrackPart extends StreamerTrackPart {
    // 包装的原始轨道部分
    protected StreamerTrackPart wrapped;
    boolean isTouchLocked = false;
    // 是否为水平移动
    boolean isHorizontalMove = false;
    private float savedOffset;

    /**
     * Optional listener, null until setCallback; notified only after vertical drag steps.
     */
    private MoveCallback callback;

    public WrappedTrackPart(StreamerTrackPart wrapped) {
        this.wrapped = wrapped;
        // level is held on the wrapper and never forwarded; it is set to -1 here.
        this.level = -1;
    }

    @Override
    public void changeEndTime(long deltaTime) {
        wrapped.changeEndTime(deltaTime);
    }

    @Override
    public void changeStartTime(long deltaTime) {
        wrapped.changeStartTime(deltaTime);
    }

    @Override
    public boolean contains(BaseTrack track) {
        return wrapped.contains(track);
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public float getBottomValue() {
        return wrapped.getBottomValue();
    }

    @Override
    public float getLeftPadding() {
        return wrapped.getLeftPadding();
    }

    @Override
    public float getLeftValue() {
        return wrapped.getLeftValue();
    }

    @Override
    public BaseMaterial2 getPart() {
        return wrapped.getPart();
    }

    @Override
    public float getPxTimeScale() {
        return wrapped.getPxTimeScale();
    }

    @Override
    public float getRightPadding() {
        return wrapped.getRightPadding();
    }

    @Override
    public float getRightValue() {
        return wrapped.getRightValue();
    }

    @Override
    public float getTopValue() {
        return wrapped.getTopValue();
    }

    @Override
    public float getTrackHeight() {
        return wrapped.getTrackHeight();
    }

    @Override
    public double getTrackWidth() {
        return wrapped.getTrackWidth();
    }

    @Override
    public boolean isMove() {
        return wrapped.isMove();
    }

    @Override
    public boolean isMoveVertical() {
        return wrapped.isMoveVertical();
    }

    @Override
    public boolean isSelect() {
        return wrapped.isSelect();
    }

    @Override
    public boolean isSmall() {
        return wrapped.isSmall();
    }

    @Override
    public boolean isVisible() {
        return wrapped.isVisible();
    }


    public StreamerTrackPart getWrapped() {
        return wrapped;
    }

    @Override
    public void movePart(float x, float y) {
        float ax = Math.abs(x);
        float ay = Math.abs(y);

        // 2dp 作为容错，避免识别不明显时拖动发生抖动
        if (Math.abs(ax - ay) > DensityUtil.dip2px(context, 2)) {
            isHorizontalMove = ax > ay;
        }

        if (isHorizontalMove) {
            // The other axis is passed as zero, so the wrapped part moves along one axis per step.
            wrapped.movePart(x, 0.0f);
        } else {
            wrapped.movePart(0.0f, y);
            // getTopValue reads from the wrapped part, so this writes the wrapped part's current
            // top into its targetTop. The callback fires only on vertical moves.
            wrapped.targetTop = getTopValue();

            if (callback != null) {
                callback.onMoved();
            }
        }
    }

    public void setSavedOffset(float offset) {
        savedOffset = offset;
    }


    public void setCallback(MoveCallback callback) {
        this.callback = callback;
    }

    /**
     * These synchronized overrides lock on the wrapper instance, not on the wrapped part.
     */
    @Override
    public synchronized void postBottomMobile(float value) {
        wrapped.postBottomMobile(value);
    }

    @Override
    public synchronized void postLeftMobile(float value) {
        wrapped.postLeftMobile(value);
    }

    @Override
    public void postLeftThumb(float value) {
        wrapped.postLeftThumb(value);
    }

    @Override
    public synchronized void postLocationData(float top, float rightValue, float size, float offsetOfThumb) {
        wrapped.postLocationData(top, rightValue, size, offsetOfThumb);
    }

    @Override
    public synchronized void postRightMobile(float value) {
        wrapped.postRightMobile(value);
    }

    @Override
    public void postRightThumb(float value) {
        wrapped.postRightThumb(value);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return wrapped.selectLeftThumb(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return wrapped.selectRightThumb(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return wrapped.selectTrackPart(x, y);
    }

    @Override
    public void setAlpha(int alpha) {
        // Unlike the other forwarders, this one checks for null, so setAlpha does nothing while
        // wrapped is null.
        if (wrapped != null) {
            wrapped.setAlpha(alpha);
        }
    }

    @Override
    public synchronized void setLocation(float top, float rightValue) {
        wrapped.setLocation(top, rightValue);
    }

    @Override
    public void setMove(boolean isMove) {
        wrapped.setMove(isMove);
    }

    @Override
    public void setMoveVertical(boolean isMoveVertical) {
        wrapped.setMoveVertical(isMoveVertical);
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        // Stores its own part reference as well as passing it on, though getPart reads it back
        // from the wrapped part.
        this.part = part;

        wrapped.setPart(part);
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        wrapped.setPxTimeScale(pxTimeScale);
    }

    @Override
    public void setSelect(boolean isSelect) {
        wrapped.setSelect(isSelect);
    }

    @Override
    public void setSmall(boolean isSmallSize) {
        wrapped.setSmall(isSmallSize);
    }

    @Override
    public void setTopMobile(float value) {
        // Writes the wrapped part's targetTop field directly rather than calling its setTopMobile.
        wrapped.targetTop = value;
    }

    @Override
    public void setVisibleRange(float rightRange, float bottomRange) {
        wrapped.setVisibleRange(rightRange, bottomRange);
    }

    @Override
    public void update() {
    }

    /**
     * Called after each vertical movePart step, once the wrapped part's targetTop has been
     * updated.
     */
    public interface MoveCallback {
        void onMoved();
    }
}
