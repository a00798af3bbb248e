/*
 * Draws the video stickers that are active at the current playback time and lets the user select
 * and transform them by touch. On ACTION_DOWN it hit-tests the active stickers, topmost first. A
 * hit on a sticker that shows its border records that sticker, its show state at the current time
 * and the touch point, and keeps the gesture. A hit on any other sticker is reported to the
 * listener instead. During ACTION_MOVE the recorded state's matrix is changed by the finger's
 * movement: it is translated, or it is scaled and rotated about the sticker's center, or an
 * AnimTextSticker is resized. Because the down and move steps share these fields, each move relies
 * on the state recorded by the last down.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.util.Vector2D;

public class DrawStickerView extends View {
    /**
     * Drawing order: later entries are drawn on top and hit-tested first. setVideoStickerList
     * replaces this list with the caller's list.
     */
    private List<VideoSticker> videoStickerList;
    private long nowTime;
    /**
     * Sticker chosen by the last ACTION_DOWN hit; cleared on every add or delete.
     */
    private VideoSticker seletVideoSticker;
    /**
     * Finger position from the previous event. It is updated at the end of each move, so diffX and
     * diffY are increments since the last event, not since the down.
     */
    private PointF touchPoint;
    /**
     * Sticker center in view coordinates, recomputed from nowSL on each move.
     */
    private PointF mCenter;
    /**
     * Copy of the center taken at ACTION_DOWN for a ROTATE touch.
     */
    private PointF sCenter;
    /**
     * Show state at nowTime whose matrix the drags change. It is set only when a bordered sticker
     * is hit; while it is null, moves change nothing.
     */
    private StickerShowState nowSL;
    private DrawStickerListener listener;
    /**
     * Ratio of the new center-to-finger distance to the old one for one move event.
     */
    private float mScaleFactor = 1f;
    /**
     * Four mapped corners as x,y pairs: top-left, top-right, bottom-right, bottom-left.
     * Snapshotted at ACTION_DOWN for a SIZE touch; null if the sticker is not an AnimTextSticker.
     */
    private float[] mLocation;

    public DrawStickerView(Context context) {
        super(context);
        iniView();
    }

    public DrawStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    public void setVideoStickerList(List<VideoSticker> videoStickerList) {
        this.videoStickerList = videoStickerList;
    }

    private void iniView() {
        videoStickerList = new ArrayList<VideoSticker>();
        touchPoint = new PointF();
        sCenter = new PointF();
        mLocation = new float[8];
    }

    /**
     * Appended last, so the new sticker draws on top and is hit-tested first.
     */
    public void addVideoSticker(VideoSticker videoSticker) {
        videoStickerList.add(videoSticker);
        seletVideoSticker = null;
        invalidate();
    }

    /**
     * release() is called even if the sticker was not in the list.
     */
    public void delVideoSticker(VideoSticker videoSticker) {
        videoStickerList.remove(videoSticker);
        videoSticker.release();
        seletVideoSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (VideoSticker videoSticker : videoStickerList) {

            // Both ends of the time range are inclusive, so a sticker whose end time equals
            // nowTime still draws.
            if (videoSticker.getStartTime() <= nowTime && nowTime <= videoSticker.getEndTime()) {
                videoSticker.draw(canvas, nowTime);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The listener hears every down, whether or not a sticker is hit.
            if (listener != null) {
                listener.onTouch();
            }
            // A reversed copy tests the topmost, last-drawn sticker first without reordering the
            // real list.
            ArrayList<VideoSticker> temp = new ArrayList<VideoSticker>(videoStickerList);


            Collections.reverse(temp);
            for (VideoSticker videoSticker : temp) {
                if (videoSticker.getStartTime() <= nowTime && nowTime <= videoSticker.getEndTime()) {
                    if (videoSticker.contains(event.getX(), event.getY(), nowTime)) {
                        seletVideoSticker = videoSticker;
                        if (videoSticker.isShowBorder()) {
                            nowSL=videoSticker.getPreviousStickerLocation(nowTime);
                            seletVideoSticker.getLastStickerLocation();
                            touchPoint.x = event.getX();
                            touchPoint.y = event.getY();
                            if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                                // The rotation center is captured at the down; each move
                                // recomputes it from the matrix.
                                mCenter = getSpriteCenter();
                                if ((mCenter != null) && (sCenter != null)) {
                                    sCenter.set(mCenter);
                                }
                            } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.EDIT) {

                            } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.SIZE) {
                                // Corner snapshot used by every later SIZE move of this gesture.
                                mLocation=getStickerLocation();
                            } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.ANGLE) {
                            }

                            // Returning true on the down makes Android deliver this gesture's move
                            // events to the view.
                            return true;
                        } else {
                            // A hit without a border only selects the sticker. After the break the
                            // method returns false, so the rest of this gesture does not reach the
                            // view, and no move transforms this sticker.
                            if (listener != null) {
                                listener.selectSticker(seletVideoSticker);
                                invalidate();
                            }
                            break;
                        }
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//移动

            float diffX = event.getX() - touchPoint.x;
            float diffY = event.getY() - touchPoint.y;
            if (seletVideoSticker != null && nowSL != null) {

                mCenter = getSpriteCenter();
                if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {

                    // Scale is the ratio of finger distances from the center. For example, with
                    // the center at (100,100), the old touch at (150,100) and the new one at
                    // (160,100), the distances are 50 and 60, so the factor is 1.2.
                    float a1 = distance(mCenter,touchPoint);
                    float a2 = distance(mCenter,new PointF(event.getX(), event.getY()));
                    mScaleFactor = a2/a1;
                    float angle = 0;

                    Vector2D v1 = new Vector2D(mCenter.x, mCenter.y);
                    Vector2D v2 = new Vector2D(touchPoint.x, touchPoint.y);

                    Vector2D v3 = new Vector2D(event.getX(), event.getY());

                    v2.subtract(v1);
                    v3.subtract(v1);
                    // Angle in degrees between the old and new finger vectors, both taken relative
                    // to the center.
                    angle = (float)Math.toDegrees(v3.angleBetween(v2));

                    // Scale and rotation are both applied about the center, so the sticker's
                    // center stays in place.
                    nowSL.matrix.postScale(mScaleFactor, mScaleFactor, (float) mCenter.x, (float) mCenter.y);
                    nowSL.matrix.postRotate(angle, mCenter.x, mCenter.y);

                } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.EDIT) {

                } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.SIZE) {
                        if(seletVideoSticker instanceof AnimTextSticker){

                            AnimTextSticker animTextSticker=(AnimTextSticker)seletVideoSticker;

                            // Only the top-left, top-right and bottom-left corners are needed. The
                            // finger's distance to the top edge becomes the height, and its
                            // distance to the left edge becomes the width. For example, with an
                            // unmoved matrix, zero padding and the previous touch at (120,40), the
                            // feet are (120,0) and (0,40), giving height 40 and width 120.
                            PointF pt1 = new PointF(mLocation[0], mLocation[1]);
                            PointF pt2 = new PointF(mLocation[2], mLocation[3]);
                            PointF pt4 = new PointF(mLocation[6], mLocation[7]);
                            PointF pf1 = getFoot(pt1, pt2, touchPoint);
                            PointF pf2 = getFoot(pt1, pt4, touchPoint);
                            float distance1 = distance(touchPoint, pf1);
                            float distance2 = distance(touchPoint, pf2);
                            animTextSticker.setWidth((int) distance2);
                            animTextSticker.setHeight((int) distance1);

                        }
                } else if(seletVideoSticker.getTouchType() == VideoSticker.TouchType.ANGLE) {

                } else {
                    // Any touch type not handled above drags the sticker by the finger's
                    // increment.
                    nowSL.matrix.postTranslate(diffX, diffY);
                }

            }
            // Runs even with no selection, so the next increment always starts from this event.
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            invalidate();
            return true;
        }
        // Events other than down and move, such as ACTION_UP, are not consumed here.
        return false;
    }

    public void playTime(long playTime) {
        this.nowTime = playTime;
        for (VideoSticker videoSticker : videoStickerList) {
        }
        invalidate();
    }

    public List<VideoSticker> getVideoStickerList() {
        return videoStickerList;
    }

    // 求choicePoint到直线p1p2的垂足
    private PointF getFoot(PointF p1, PointF p2, PointF choicePoint) {
        PointF ppoint = new PointF();
        float x1 = p1.x, y1 = p1.y;
        float x2 = p2.x, y2 = p2.y;
        float x0 = choicePoint.x, y0 = choicePoint.y;

        float k = ((x0 - x1) * (x2 - x1) + (y0 - y1) * (y2 - y1))
                / ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        ppoint.x = x1 + k * (x2 - x1);
        ppoint.y = y1 + k * (y2 - y1);
        return ppoint;
    }


    /**
     * onTouch fires on every ACTION_DOWN. selectSticker fires when a sticker without a border is
     * hit.
     */
    public interface DrawStickerListener {
        void selectSticker(VideoSticker videoSticker);
        void changeLocation();
        void onTouch();
    }

    public void setListener(DrawStickerListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the center of the sticker's unscaled rectangle (0,0,width,height) through the current
     * matrix. Returns null unless both a selection and a show state exist.
     */
    private PointF getSpriteCenter() {
        if(nowSL != null && seletVideoSticker != null) {

            RectF rect = new RectF(0, 0, seletVideoSticker.getWidth(), seletVideoSticker.getHeight());
            float[] centerpoint = {rect.centerX(), rect.centerY()};
            nowSL.matrix.mapPoints(centerpoint);
            return new PointF(centerpoint[0], centerpoint[1]);
        } else {
            return null;
        }
    }

    /**
     * Corners are pushed out by getOffset() on every side before mapping. For example, width 100,
     * height 50 and padding 5 give the local corners (-5,-5), (105,-5), (105,55) and (-5,55).
     */
    private float[] getStickerLocation() {
        if(seletVideoSticker instanceof AnimTextSticker) {
            AnimTextSticker animTextSticker=(AnimTextSticker) seletVideoSticker;
            float padding=animTextSticker.getOffset();
            float width=animTextSticker.getWidth();
            float height=animTextSticker.getHeight();
            float[] bmpPts = new float[8];
            bmpPts[0] = -padding;
            bmpPts[1] = -padding;
            bmpPts[2] = width + padding;
            bmpPts[3] = -padding;
            bmpPts[4] = width + padding;
            bmpPts[5] = height + padding;
            bmpPts[6] = -padding;
            bmpPts[7] = height + padding;
            nowSL.matrix.mapPoints(bmpPts);

            return bmpPts;
        }else {
            return null;
        }
    }

    private float distance( PointF p1, PointF p2) {
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }
}
