/*
 * Wraps another instance of the same base type and forwards nearly every call to it: geometry,
 * selection, dragging, padding, scale, time changes and drawing. A subclass can therefore override
 * chosen methods while keeping the wrapped part's behaviour. Only setPart keeps state on the
 * wrapper as well, and every getter reads from the wrapped instance.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.videotracks.t.k;

public class DecorateTrackPart extends k {
    /**
     * The target of every forwarded call; it is dereferenced without a null check, so it must be
     * non-null.
     */
    protected k partHolder;

    public DecorateTrackPart(k holder) {
        // Nothing is copied from the holder; later reads always go back to it.
        partHolder = holder;
    }

    @Override
    public float getLeftValue() {
        return partHolder.getLeftValue();
    }

    @Override
    public float getRightValue() {
        return partHolder.getRightValue();
    }

    @Override
    public boolean isSelect() {
        return partHolder.isSelect();
    }

    @Override
    public float getTopValue() {
        return partHolder.getTopValue();
    }

    @Override
    public float getBottomValue() {
        return partHolder.getBottomValue();
    }

    @Override
    public synchronized void postLeftMobile(final float deltaX) {
        partHolder.postLeftMobile(deltaX);
    }

    @Override
    public synchronized void postRightMobile(final float deltaX) {
        partHolder.postRightMobile(deltaX);
    }

    @Override
    public synchronized void postTopMobile(final float deltaY) {
        partHolder.postTopMobile(deltaY);
    }

    @Override
    public synchronized void postBottomMobile(final float deltaY) {
        partHolder.postBottomMobile(deltaY);
    }

    @Override
    public synchronized void cancelShowOriPart() {
        partHolder.cancelShowOriPart();
    }

    @Override
    public synchronized void setLocation(final float x, final float y) {
        partHolder.setLocation(x, y);
    }

    @Override
    public synchronized void postLocationData(final float left, final float top, final float right, final float bottom) {
        partHolder.postLocationData(left, top, right, bottom);
    }

    @Override
    public void setPart(TimedPart part) {
        // The part is stored on the wrapper's own field as well as passed on, so both objects
        // refer to the same part.
        this.part = part;
        partHolder.setPart(part);
    }

    @Override
    public void setAlpha(int value) {
        partHolder.setAlpha(value);
    }

    @Override
    public void setTrackWidth(final float width) {
        partHolder.setTrackWidth(width);
    }

    @Override
    public void setPxTimeScale(float value) {
        partHolder.setPxTimeScale(value);
    }

    @Override
    public void setTopMobile(float deltaY) {
        partHolder.setTopMobile(deltaY);
    }

    @Override
    public void setBottomMoblie(float deltaY) {
        partHolder.setBottomMoblie(deltaY);
    }

    @Override
    public float getTrackHeight() {
        return partHolder.getTrackHeight();
    }

    @Override
    public double getTrackWidth() {
        return partHolder.getTrackWidth();
    }

    @Override
    public void setLeftPadding(float padding) {
        partHolder.setLeftPadding(padding);
    }

    @Override
    public void setRightPadding(float padding) {
        partHolder.setRightPadding(padding);
    }

    @Override
    public float getLeftPadding() {
        return partHolder.getLeftPadding();
    }

    @Override
    public float getRightPadding() {
        return partHolder.getRightPadding();
    }

    @Override
    public float getPxTimeScale() {
        return partHolder.getPxTimeScale();
    }

    @Override
    public void changeStartTime(long startTime) {
        partHolder.changeStartTime(startTime);
    }

    @Override
    public void changeEndTime(long endTime) {
        partHolder.changeEndTime(endTime);
    }

    @Override
    public TimedPart getPart() {
        return partHolder.getPart();
    }

    @Override
    public void movePart(float x, float y) {
        partHolder.movePart(x, y);
    }

    @Override
    public boolean selectLeftThumb(float rawX, float rawY) {
        return partHolder.selectLeftThumb(rawX, rawY);
    }

    @Override
    public void postLeftThumb(float x) {
        partHolder.postLeftThumb(x);
    }

    @Override
    public boolean selectRightThumb(float rawX, float rawY) {
        return partHolder.selectRightThumb(rawX, rawY);
    }

    @Override
    public void postRightThumb(float x) {
        partHolder.postRightThumb(x);
    }

    @Override
    public void setSelect(boolean select) {
        partHolder.setSelect(select);
    }

    @Override
    public void setVisibleRange(float left, float right) {
        partHolder.setVisibleRange(left, right);
    }

    @Override
    public void setMoveVertical(boolean moveVertical) {
        partHolder.setMoveVertical(moveVertical);
    }

    @Override
    public void setMove(boolean move) {
        partHolder.setMove(move);
    }

    @Override
    public void setTotalTime(long totalTime) {
        partHolder.setTotalTime(totalTime);
    }

    @Override
    public boolean selectTrackPart(float rawX, float rawY) {
        return partHolder.selectTrackPart(rawX, rawY);
    }

    @Override
    public boolean contains(k trackPart) {
        return partHolder.contains(trackPart);
    }

    @Override
    public void setSmall(boolean small) {
        partHolder.setSmall(small);
    }

    @Override
    public boolean isSmall() {
        return partHolder.isSmall();
    }

    @Override
    public boolean isMoveVertical() {
        return partHolder.isMoveVertical();
    }

    @Override
    public double getValidTrackWidth() {
        return partHolder.getValidTrackWidth();
    }

    @Override
    public void update() {
        partHolder.update();
    }

    @Override
    public void draw(Canvas canvas) {
        partHolder.draw(canvas);
    }

    @Override
    public void postCenterMobile(float x, float y) {
        partHolder.postCenterMobile(x,y);
    }

    @Override
    public boolean isVisible() {
        return partHolder.isVisible();
    }

    @Override
    public boolean isMove() {
        return partHolder.isMove();
    }
}
