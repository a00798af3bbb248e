package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Map;
import java.util.TreeMap;

/**
 * A sticker that can follow the finger: while a touch lasts, the touched points and their times
 * are kept, and the sticker's centre runs along that path when played. A touch starts and ends
 * with a scale state holding the sticker's matrix.
 */
public class TouchVideoSticker extends VideoSticker {

    /** Keyframe at the head or end of a touch. */
    public static class TouchScaleState extends StickerShowState {
        public boolean isHeadOrEnd;
        public long touchPartHeadTime;
        public long touchPartEndTime;

        public TouchScaleState(long startTime, Matrix matrix) {
            super(startTime, matrix);
        }
    }

    private final TreeMap<Long, PointF> pathMap = new TreeMap<>();
    private TreeMap<Long, PointF> selectPathMap;
    private boolean changeEndTime;
    private boolean remindCantMove;

    public TouchVideoSticker(Bitmap stickerBmp, long startTime, long endTime) {
        super(stickerBmp, startTime, endTime);
    }

    /** Begins recording a touch path. */
    public void startATouch(long time) {
        selectPathMap = new TreeMap<>();
        pathMap.subMap(time, Long.MAX_VALUE).clear();
    }

    /**
     * Records where the sticker's centre is at the time. While the end may change, a point after
     * the end moves the end with it.
     */
    public void addTouchPoint(float x, float y, long time) {
        PointF point = new PointF(x, y);
        if (selectPathMap != null) {
            selectPathMap.put(time, point);
        }
        pathMap.put(time, point);
        if (changeEndTime && time > endTime) {
            endTime = time;
        }
    }

    /** Ends the touch; its path stays. */
    public void finishATouch() {
        selectPathMap = null;
    }

    public Map<Long, PointF> getSelectPathMap() {
        return selectPathMap;
    }

    /**
     * Adds the head keyframe of a touch (head null) or its end keyframe, and ties the two.
     */
    public TouchScaleState addTouchHeadOrEnd(long time, Matrix matrix, TouchScaleState head) {
        TouchScaleState state = new TouchScaleState(time, matrix);
        state.isHeadOrEnd = true;
        if (head == null) {
            state.touchPartHeadTime = time;
            state.touchPartEndTime = time;
        } else {
            head.touchPartEndTime = time;
            state.touchPartHeadTime = head.startTime;
            state.touchPartEndTime = time;
        }
        insertState(state);
        return state;
    }

    /** The keyframe within the tolerance (ms) of the time, or null. */
    public StickerShowState getNowStickerLocation(long time, int tolerance) {
        for (StickerShowState state : locationList) {
            if (Math.abs(state.startTime - time) <= tolerance) {
                return state;
            }
        }
        return null;
    }

    public void setChangeEndTime(boolean changeEndTime) {
        this.changeEndTime = changeEndTime;
    }

    /** Shows that the sticker cannot be moved now. */
    public void remindCantMoveSticker() {
        remindCantMove = true;
    }

    public void cancelRemindCantMoveSticker() {
        remindCantMove = false;
    }

    /** The keyframe matrix, moved so the centre lies on the touch path at the time. */
    @Override
    public Matrix getShowMatrix(long time) {
        Matrix matrix = getScaleAndRotateMat(time);
        PointF target = pathPoint(time);
        if (target != null) {
            float[] center = {getWidth() / 2f, getHeight() / 2f};
            matrix.mapPoints(center);
            matrix.postTranslate(target.x - center[0], target.y - center[1]);
        }
        return matrix;
    }

    private PointF pathPoint(long time) {
        if (pathMap.isEmpty()) {
            return null;
        }
        Map.Entry<Long, PointF> before = pathMap.floorEntry(time);
        Map.Entry<Long, PointF> after = pathMap.ceilingEntry(time);
        if (before == null) {
            return after.getValue();
        }
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue();
        }
        float t = (time - before.getKey()) / (float) (after.getKey() - before.getKey());
        return new PointF(before.getValue().x + (after.getValue().x - before.getValue().x) * t,
                before.getValue().y + (after.getValue().y - before.getValue().y) * t);
    }

    @Override
    public void move(long time) {
        super.move(time);
        TreeMap<Long, PointF> moved = new TreeMap<>();
        for (Map.Entry<Long, PointF> entry : pathMap.entrySet()) {
            moved.put(entry.getKey() + time, entry.getValue());
        }
        pathMap.clear();
        pathMap.putAll(moved);
        for (StickerShowState state : locationList) {
            if (state instanceof TouchScaleState) {
                ((TouchScaleState) state).touchPartHeadTime += time;
                ((TouchScaleState) state).touchPartEndTime += time;
            }
        }
    }

    @Override
    public void drawBorder(Canvas canvas, long time) {
        borderPaint.setColor(remindCantMove ? Color.RED : Color.WHITE);
        super.drawBorder(canvas, time);
    }
}
