package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRangePart;

/**
 * A picture shown over the video between its start and end time (ms). Its place, size and turn
 * come from keyframes (matrices at times); between two keyframes they blend linearly.
 */
public class VideoSticker extends TimeRangePart {

    /** What a touch on the selected sticker does. */
    public enum TouchType {
        NONE, EDIT, ROTATE, SIZE, ANGLE
    }

    /** Finds the keyframe to select at a time on the time line. */
    public interface FindKeyDetector {
        StickerShowState findKey(long currentPosition);
    }

    protected Bitmap stickerBmp;
    protected String groupName;
    protected final List<StickerShowState> locationList = new ArrayList<>();
    protected TouchType touchType = TouchType.NONE;
    protected StickerShowState nowSelectKeyframe;
    protected FindKeyDetector findKeyDetector;
    protected boolean showBorder;
    protected boolean preview;
    protected boolean select;
    protected int canvasWidth;
    protected int canvasHeight;
    protected final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected VideoSticker() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3f);
    }

    public VideoSticker(Bitmap stickerBmp, long startTime, long endTime) {
        this();
        this.stickerBmp = stickerBmp;
        this.startTime = startTime;
        this.endTime = endTime;
        locationList.add(new StickerShowState(startTime, new Matrix()));
    }

    public Bitmap getStickerBmp() {
        return stickerBmp;
    }

    public int getWidth() {
        return stickerBmp == null ? 0 : stickerBmp.getWidth();
    }

    public int getHeight() {
        return stickerBmp == null ? 0 : stickerBmp.getHeight();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<StickerShowState> getLocationList() {
        return locationList;
    }

    /** Keyframes are in use once the sticker has more than its first place. */
    public boolean isEnableKeyframe() {
        return locationList.size() > 1;
    }

    /** The last keyframe at or before the time, or the first one. */
    public StickerShowState getPreviousStickerLocation(long time) {
        StickerShowState found = null;
        for (StickerShowState state : locationList) {
            if (state.startTime <= time) {
                found = state;
            }
        }
        if (found == null && !locationList.isEmpty()) {
            found = locationList.get(0);
        }
        return found;
    }

    public StickerShowState getLastStickerLocation() {
        return locationList.isEmpty() ? null : locationList.get(locationList.size() - 1);
    }

    /** The matrix at the time, blended between the keyframes around it. */
    public Matrix getScaleAndRotateMat(long time) {
        StickerShowState before = null;
        StickerShowState after = null;
        for (StickerShowState state : locationList) {
            if (state.startTime <= time) {
                before = state;
            } else if (after == null) {
                after = state;
            }
        }
        if (before == null) {
            return after == null ? new Matrix() : new Matrix(after.matrix);
        }
        if (after == null || after.startTime == before.startTime) {
            return new Matrix(before.matrix);
        }
        float t = (time - before.startTime) / (float) (after.startTime - before.startTime);
        float[] a = new float[9];
        float[] b = new float[9];
        before.matrix.getValues(a);
        after.matrix.getValues(b);
        for (int i = 0; i < 9; i++) {
            a[i] = a[i] + (b[i] - a[i]) * t;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(a);
        return matrix;
    }

    /** The matrix the sticker is drawn with at the time. */
    public Matrix getShowMatrix(long time) {
        return getScaleAndRotateMat(time);
    }

    /** Where the sticker's centre is at the time. */
    public PointF getPointLocation(long time) {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        getShowMatrix(time).mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** Adds a keyframe at the time, holding where the sticker is then. */
    public StickerShowState addStickerLocat(long time) {
        return addStickerLocat(time, getScaleAndRotateMat(time));
    }

    public StickerShowState addStickerLocat(long time, Matrix matrix) {
        StickerShowState state = new StickerShowState(time, matrix);
        insertState(state);
        return state;
    }

    protected void insertState(StickerShowState state) {
        int index = locationList.size();
        while (index > 0 && locationList.get(index - 1).startTime > state.startTime) {
            index--;
        }
        locationList.add(index, state);
    }

    public void delStickerLocation(StickerShowState state) {
        if (locationList.size() > 1 || state != locationList.get(0)) {
            locationList.remove(state);
        }
        if (nowSelectKeyframe == state) {
            nowSelectKeyframe = null;
        }
    }

    /**
     * The keyframes are held in canvas pixels: a new canvas width moves and scales them along x.
     */
    public void setCanvasWidth(int canvasWidth) {
        if (this.canvasWidth > 0 && canvasWidth > 0 && canvasWidth != this.canvasWidth) {
            scaleLocations(canvasWidth / (float) this.canvasWidth, 1f);
        }
        this.canvasWidth = canvasWidth;
    }

    /**
     * The keyframes are held in canvas pixels: a new canvas height moves and scales them along y.
     */
    public void setCanvasHeight(int canvasHeight) {
        if (this.canvasHeight > 0 && canvasHeight > 0 && canvasHeight != this.canvasHeight) {
            scaleLocations(1f, canvasHeight / (float) this.canvasHeight);
        }
        this.canvasHeight = canvasHeight;
    }

    protected void scaleLocations(float sx, float sy) {
        for (StickerShowState state : locationList) {
            state.matrix.postScale(sx, sy);
        }
    }

    public void setFindKeyDetector(FindKeyDetector findKeyDetector) {
        this.findKeyDetector = findKeyDetector;
    }

    /**
     * Selects the keyframe the detector finds at the time, or the one lying within 100 ms of it.
     */
    public StickerShowState updateNowKeyframe(long time) {
        if (findKeyDetector != null) {
            nowSelectKeyframe = findKeyDetector.findKey(time);
        } else {
            nowSelectKeyframe = null;
            for (StickerShowState state : locationList) {
                if (Math.abs(state.startTime - time) <= 100) {
                    nowSelectKeyframe = state;
                    break;
                }
            }
        }
        return nowSelectKeyframe;
    }

    public StickerShowState getNowSelectKeyframe() {
        return nowSelectKeyframe;
    }

    public TouchType getTouchType() {
        return touchType;
    }

    public void setTouchType(TouchType touchType) {
        this.touchType = touchType;
    }

    public void restTouchType() {
        touchType = TouchType.NONE;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** Whether the point lies on the sticker as it shows at the time. */
    public boolean contains(float x, float y, long time) {
        Matrix inverse = new Matrix();
        if (!getShowMatrix(time).invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    /** Moves the sticker and its keyframes along the time line. */
    @Override
    public void move(long time) {
        super.move(time);
        for (StickerShowState state : locationList) {
            state.startTime += time;
        }
    }

    public void draw(Canvas canvas, long time) {
        if (stickerBmp == null || stickerBmp.isRecycled()) {
            return;
        }
        canvas.drawBitmap(stickerBmp, getShowMatrix(time), bitmapPaint);
    }

    public void drawBorder(Canvas canvas, long time) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
        getShowMatrix(time).mapPoints(corners);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], borderPaint);
        }
    }

    public void release() {
        if (stickerBmp != null && !stickerBmp.isRecycled()) {
            stickerBmp.recycle();
        }
        stickerBmp = null;
    }
}
