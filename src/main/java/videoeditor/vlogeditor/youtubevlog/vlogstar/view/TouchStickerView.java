/*
 * Shows the video's stickers over the preview and turns touches into sticker edits. onDraw paints
 * the stickers whose time range holds nowTime, clipped to the draw area, and then paints their
 * borders. Each touch goes through the rotation, scale and gesture detectors; the gesture
 * callbacks pick the sticker to edit and change scaleAndRotateMat. actionType carries the gesture:
 * onDown sets LONG_TOUCH, the first scroll sets CHANGE_STICKER_LOCATION, a long press sets
 * RECORD_ING, and touch-up resets it to NONE. While recording, both finger moves and playTime
 * ticks add path points at nowTime, and the listener is told so it can update playback and the
 * keyframe display.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.b.j;
import utils.DensityUtil;
import gesture.RotationDetector;
import mobi.alriro.videotracks.r;

import videoeditor.vlogeditor.youtubevlog.vlogstar.event.EventManager;

public class TouchStickerView extends View {
    /**
     * Set by setVideoProject. While it is null, onDown returns false, so no gesture starts.
     */
    private EditorVideoProject videoProject;
    /**
     * Current playback time, set by playTime or playAnimText. Every draw, hit test and keyframe
     * lookup reads it.
     */
    private long nowTime;

    /**
     * List order is drawing order, so the last sticker is on top. Hit tests walk a reversed copy,
     * so the topmost sticker wins. setVideoProject replaces this with the project's list.
     */
    private List<VideoSticker> videoStickerList;
    /**
     * Null means nothing is selected; onTouchEvent then returns false for any event the gesture
     * detector does not consume.
     */
    private TouchVideoSticker selectVideoSticker;
    /**
     * Set only by setDrawSize. onDraw clips to its width and height measured from the view origin,
     * and stickers take its size as their canvas size.
     */
    private Rect drawRect;
    private TouchStickerListener listener;

    private ScaleGestureDetector mScaleDetector;
    private RotationDetector mRotateDetector;
    /**
     * Sticker center in view coordinates, read again from getSpriteCenter on each ROTATE or ANGLE
     * drag step.
     */
    private PointF mCenter;
    private GestureDetector mGesture;

    /**
     * Previous finger position. Path deltas and rotate/resize steps are measured from it, so it is
     * updated after every move.
     */
    private PointF touchPoint = new PointF();//记录最后一次手指位置
    public ActionType actionType = ActionType.NONE;//手势类型
    private float longTouchLocationBorder = 1.0f;
    /**
     * Touches are ignored once nowTime is within this many time units of the project's total time.
     */
    private long timeBorderOffset = 100;
    /**
     * When false, a long press does not start path recording.
     */
    boolean isRecordLocation = true;
    boolean isLockTouch = false;
    /**
     * Latest event, kept because the scale and rotation callbacks receive only their detector but
     * must check the pointer count.
     */
    private MotionEvent event;

    /**
     * When set, onDraw draws only this sticker and none from the list.
     */
    private AnimTextSticker previewAnimText;
    /**
     * Posted runnables run after the current touch dispatch, so keyframe refreshes see the matrix
     * changes already made.
     */
    private Handler handler = new Handler();

    public TouchStickerView(Context context) {
        super(context);
        iniView();
    }

    public TouchStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        videoStickerList = new ArrayList<>();
        // Nine floats: four mapped x,y pairs and a scale in slot 8, in the layout built by
        // getStickerLocation.
        mTextSizePoints = new float[9];
        // Converts the default of 1 dp to pixels.
        longTouchLocationBorder = DensityUtil.dip2px(getContext(), longTouchLocationBorder);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotationDetector(getContext(), new RotateListener());
        // Draws this view on a software layer instead of with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        drawRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sticker bodies are drawn inside the clip; restoring it afterwards lets borders draw
        // outside the clip.
        int saveCount = canvas.save();
        canvas.clipRect(0,0, drawRect.width(), drawRect.height());
        if(previewAnimText == null) {
            for (int i = 0; i < videoStickerList.size(); i++) {
                VideoSticker resource = videoStickerList.get(i);
                // Only stickers whose time range holds nowTime are drawn.
                if (resource.contains(nowTime)) {
                    resource.draw(canvas, nowTime);
                }
            }
        } else {
            previewAnimText.draw(canvas, nowTime);
        }
        canvas.restoreToCount(saveCount);
        //画边框
        if(previewAnimText == null) {
            for (int i = 0; i < videoStickerList.size(); i++) {
                VideoSticker resource = videoStickerList.get(i);
                if (resource != null && resource.contains(nowTime) && resource.isShowBorder()) {
                    resource.drawBorder(canvas, nowTime);
                }
            }
        } else {
            if(previewAnimText.isUseBorder()) previewAnimText.drawBorder(canvas, nowTime);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoStickerList != null) {
            for (VideoSticker videoSticker : videoStickerList) {
                // Sends drawRect's size, not w and h, so stickers keep the size from the last
                // setDrawSize call.
                videoSticker.setCanvasWidth(drawRect.width());
                videoSticker.setCanvasHeight(drawRect.height());
            }
        }
    }

    /**
     * Copy of the matrix taken at touch-down that collects raw rotation without snapping.
     * autoPostStickerRotate measures its angle to decide when to snap.
     */
    private Matrix mStickerRotateMatrix;//按手指按下时贴纸的位置来确定参考正方向的矩阵

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the detectors run, so their callbacks see this event's pointer count.
        this.event = event;
        if(isLockTouch) return super.onTouchEvent(event);
        // Rotation and scale detectors get every event first, so two-finger gestures update even
        // when the gesture detector consumes the event.
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        //手势识别
        if(mGesture.onTouchEvent(event)) return true;
        // Turns long press back on after onDoubleTap turned it off.
        mGesture.setIsLongpressEnabled(true);
        if (selectVideoSticker == null) return false;

        //记录矩阵
        mTextSizePoints = getStickerLocation();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if(actionType == ActionType.RECORD_ING) {
                // A second finger ends recording instead of moving the path.
                if (event.getPointerCount() > 1) {
                    stopTouchRecord();
                } else {
                    // Moves the recorded center by the finger delta. For example, last point
                    // (100,200) and new point (110,195) shift the center by (10,-5).
                    float xOffset = event.getX() - touchPoint.x;
                    float yOffset = event.getY() - touchPoint.y;
                    stickerCenter.x += xOffset;
                    stickerCenter.y += yOffset;
                    selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                    //判断贴纸的角度是否在更改 如果没在更改 不进行添加记录
                    StickerShowState currentStickerLocation = selectVideoSticker.getNowStickerLocation(nowTime, 300);
                    if (!(currentStickerLocation instanceof TouchVideoSticker.TouchScaleState)) {
                        selectVideoSticker.delStickerLocation(currentStickerLocation);
                    }
                    // Recording past the sticker's end time sets its change-end-time flag.
                    if (nowTime > selectVideoSticker.getEndTime()) {
                        selectVideoSticker.setChangeEndTime(true);
                    }
                    listener.updateKeyframeShow();
                }
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            invalidate();
        }

        // Up or cancel either closes the recording, which saves the final point, or resets the
        // gesture state.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selectVideoSticker.cancelRemindCantMoveSticker();
            if(actionType == ActionType.RECORD_ING) {
                stopTouchRecord();
            } else {
                onTouchUp();
            }
            invalidate();
        }

        return false;
    }

    /**
     * 手势识别
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        //根据选中贴纸初始化当前矩阵与中心点
        private void handlingSelectSticker(TouchVideoSticker sticker) {
            // Reads the matrix at nowTime. The center is the recorded point location if there is
            // one; otherwise it is the sticker's own center mapped through the matrix, so a
            // 200x100 sticker maps (100,50).
            if (sticker == null) return;
            scaleAndRotateMat = sticker.getScaleAndRotateMat(nowTime);
            PointF pointLocation = sticker.getPointLocation(nowTime);
            if (pointLocation != null) {
                stickerCenter = new PointF(pointLocation.x, pointLocation.y);
            } else {
                float[] center = new float[]{sticker.getWidth() / 2f, sticker.getHeight() / 2f};
                scaleAndRotateMat.mapPoints(center);
                stickerCenter = new PointF(center[0], center[1]);
            }
            // A separate copy, so raw rotation can build up without changing the matrix being
            // edited.
            mStickerRotateMatrix = new Matrix(scaleAndRotateMat);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //单击当前贴纸 取消选择状态
            if (selectVideoSticker != null) {
                // A tap inside the visible selection only asks the listener to show its prompt.
                if(selectVideoSticker.contains(nowTime) && selectVideoSticker.contains(e.getX(), e.getY(), nowTime)) {
                    if(selectVideoSticker.contains(e.getX(), e.getY(), nowTime))
                        listener.showPrompt(selectVideoSticker);
                } else {
                    // A tap anywhere else clears the selection and all gesture matrices, then
                    // hit-tests for a new sticker.
                    selectVideoSticker.setShowBorder(false);
                    if (listener != null) {
                        listener.cancelSelectSticker();
                    }
                    unSelectSticker();
                    selectVideoSticker = null;
                    scaleAndRotateMat = null;
                    mStickerRotateMatrix = null;
                    actionType = ActionType.NONE;
                    // Reversed copy: the topmost sticker is tested first and the real list is left
                    // untouched.
                    List<VideoSticker> videoStickers = new ArrayList<>(videoStickerList);
                    Collections.reverse(videoStickers);
                    for (VideoSticker resource : videoStickers) {
                        if (resource.contains(nowTime) && resource.contains(event.getX(), event.getY(), nowTime)) {
                            selectVideoSticker = (TouchVideoSticker) resource;
                            if (listener != null) {
                                listener.selectSticker(selectVideoSticker);
                                invalidate();
                            }
                            selectVideoSticker.setShowBorder(true);
                            break;
                        }
                    }
                    // Returns at once if no sticker was hit.
                    handlingSelectSticker(selectVideoSticker);
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (videoProject == null) {
                return false;
            }
            // Near the end of the project, returning false stops the detector from following this
            // gesture.
            if (nowTime > videoProject.getTotalTime() - timeBorderOffset) return false;
            touchPoint.x = e.getX();
            touchPoint.y = e.getY();
            // A running recording keeps its state; only the touch position is updated.
            if(actionType == ActionType.RECORD_ING) return true;
            // Marks a press that has not moved yet; onScroll promotes it on the first drag.
            actionType = ActionType.LONG_TOUCH;

            //按下贴纸 显示边框
            //在点击第一次之前 上一次选择的贴纸还在屏幕上点击到
            if (selectVideoSticker != null && selectVideoSticker.contains(nowTime)) {
                selectVideoSticker.contains(e.getX(), e.getY(), nowTime);
                handlingSelectSticker(selectVideoSticker);
                return true;
            }
            // Otherwise the topmost sticker under the finger is selected.
            List<VideoSticker> videoStickers = new ArrayList<>(videoStickerList);
            Collections.reverse(videoStickers);
            for (VideoSticker resource : videoStickers) {
                if (resource.contains(nowTime) && resource.contains(e.getX(), e.getY(), nowTime)) {
                    selectVideoSticker = (TouchVideoSticker) resource;
                    if (listener != null) {
                        listener.selectSticker(selectVideoSticker);
                        invalidate();
                    }
                    selectVideoSticker.setShowBorder(true);
                    break;
                }
            }
            // If nothing is hit, the previous selection, possibly null, is kept.
            handlingSelectSticker(selectVideoSticker);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Stops the held second tap from firing a long press and starting a recording.
            mGesture.setIsLongpressEnabled(false);
            if (selectVideoSticker != null) {
                //并且使贴纸最顶层显示
                int index = videoStickerList.indexOf(selectVideoSticker);
                if (index < videoStickerList.size() - 1) {
                    videoStickerList.remove(selectVideoSticker);
                    videoStickerList.add(selectVideoSticker);
                } else if(index == videoStickerList.size() - 1 && selectVideoSticker instanceof AnimTextSticker){
                    listener.onClickEdit((AnimTextSticker) selectVideoSticker);
                }
                listener.showPrompt(selectVideoSticker);
                invalidate();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(selectVideoSticker == null) return;
            if(stickerCenter == null) return;
            if(!isRecordLocation) return;
            // Same end-of-project cutoff as onDown.
            if (nowTime > videoProject.getTotalTime() - timeBorderOffset) return;
            touchPoint.x = e.getX();
            touchPoint.y = e.getY();
            if(selectVideoSticker.contains(nowTime) && selectVideoSticker.contains(touchPoint.x, touchPoint.y, nowTime)){
                // The recording starts one unit after nowTime.
                long startTime = nowTime + 1;
                // Vibrates for 100 ms to signal that recording has begun.
                Vibrator vibrator = ((Vibrator) r.a.getSystemService(Context.VIBRATOR_SERVICE));
                vibrator.vibrate(100);//震动
                // Opens a touch on the sticker, adds the first path point at the current center
                // and stores a head state holding a copy of the matrix. stopTouchRecord passes
                // this head state back when it closes the touch.
                selectVideoSticker.startATouch(startTime);
                selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, startTime);
                headTouchScaleState = selectVideoSticker.addTouchHeadOrEnd(startTime, new Matrix(scaleAndRotateMat), null);
                listener.updateKeyframeShow();
                // Playback starts, so later playTime calls keep adding path points while the
                // finger is held.
                if(listener != null) listener.onPlay();
                actionType = ActionType.RECORD_ING;
                listener.startRecord();
            }

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //移动当前选中的贴纸
            if (stickerCenter == null) return false;
            // The detector reports previous minus current position, so the sign is flipped to
            // follow the finger. A move of 12 px to the right arrives as -12 and becomes +12.
            distanceX = -distanceX;
            distanceY = -distanceY;
            stickerCenter.x += distanceX;
            stickerCenter.y += distanceY;
            final TouchVideoSticker selectSticker = selectVideoSticker;
            if (selectVideoSticker == null) {
                return false;
            }
            listener.showPrompt(selectVideoSticker);
            // Runs on the first drag after a press: the copied matrix becomes the one edited for
            // the rest of the gesture.
            if(actionType == ActionType.LONG_TOUCH) {
                actionType = ActionType.CHANGE_STICKER_LOCATION;
                Matrix matrix = new Matrix(scaleAndRotateMat);
                //如果当前贴纸处于关键帧的 添加可编辑单位
                if(!selectVideoSticker.isEnableKeyframe()) {
                    StickerShowState stickerLocation = selectVideoSticker.getPreviousStickerLocation(nowTime);
                    if(stickerLocation != null) {
                        stickerLocation.matrix = matrix;
                    }
                } else {
                    // With keyframes, a location is added at nowTime; the keyframe refresh is
                    // posted so it runs after this event.
                    selectVideoSticker.addStickerLocat(nowTime, matrix);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                            updateStickerKeyframe(selectSticker);
                            if(listener != null) listener.updateKeyframeShow();
                        }
                    });
                }
                scaleAndRotateMat = matrix;
                mStickerRotateMatrix = new Matrix(scaleAndRotateMat);
                selectVideoSticker.setChangeEndTime(false);
                if(selectVideoSticker.isEnableKeyframe()) listener.updateKeyframeShow();
            }
            // The sticker's touch type picks the edit: ROTATE scales and rotates, SIZE resizes
            // text, ANGLE rotates only, and anything else moves.
            if(actionType == ActionType.CHANGE_STICKER_LOCATION) {
                if(scaleAndRotateMat != null) {
                    if (selectVideoSticker.getTouchType() == VideoSticker.TouchType.ROTATE) {
                        mCenter = getSpriteCenter();
                        if (mCenter != null) {
                            float distance0 = distance(mCenter, touchPoint);
                            float distance1 = distance(mCenter, new PointF(e2.getX(), e2.getY()));
                            // Scale is the ratio of finger-to-center distances; moving from 50 px
                            // to 60 px away scales by 1.2 about the center.
                            float scale = distance1 / distance0;
                            j pointA = new j(mCenter.x, mCenter.y);
                            j pointB = new j(touchPoint.x, touchPoint.y);
                            pointB.d(pointA);
                            j pointC = new j(e2.getX(), e2.getY());
                            pointC.d(pointA);
                            float angle = (float) Math.toDegrees(pointC.a(pointB));
                            scaleAndRotateMat.postScale(scale, scale, mCenter.x, mCenter.y);
                            // The rotation goes through autoPostStickerRotate so it snaps near
                            // right angles.
                            autoPostStickerRotate(angle);
                        }
                    } else if (selectVideoSticker.getTouchType() == VideoSticker.TouchType.SIZE) {
                        if (selectVideoSticker instanceof AnimTextSticker) {
                            AnimTextSticker animTextStickerObj = (AnimTextSticker) selectVideoSticker;
                            if (mTextSizePoints != null && scaleAndRotateMat != null) {
                                // 15 is converted with px2dip and halved, and the touch point is
                                // shifted up and left by that amount.
                                float touchPointBorder = 15;
                                touchPointBorder = DensityUtil.px2dip(getContext(), touchPointBorder);
                                float extend = touchPointBorder / 2;
                                PointF currentTouchPoint = new PointF(touchPoint.x - extend, touchPoint.y - extend);                  //延长线外手指位置
                                PointF A;                     //当前贴纸位置
                                PointF B;     //当前贴纸位置
                                PointF C;          //当前贴纸位置
                                float scale;
                                A = new PointF(mTextSizePoints[0], mTextSizePoints[1]);
                                B = new PointF(mTextSizePoints[2], mTextSizePoints[3]);
                                C = new PointF(mTextSizePoints[6], mTextSizePoints[7]);
                                scale = mTextSizePoints[8];

                                // Twice the distance from the finger to the vertical center axis
                                // (A to C) is the on-screen width; twice the distance to the
                                // horizontal axis (A to B) is the height.
                                float width = distance(getFoot(A, C, currentTouchPoint), currentTouchPoint) * 2;
                                float height = distance(getFoot(A, B, currentTouchPoint), currentTouchPoint) * 2;

                                int offset = animTextStickerObj.getOffset() * 2;
                                // Dividing by the on-screen scale gives unscaled size, and the
                                // padding on both sides is subtracted. For example, scale 2 and
                                // width 300 give 150 minus twice the offset.
                                animTextStickerObj.setStickerSize(Math.round(width / scale) - offset, Math.round(height / scale) - offset);
                                //获取当前矩阵对应的位置 偏移回去
                                float[] loc = getStickerLocation();
                                if (loc != null) {
                                    float x = A.x - loc[0];
                                    float y = A.y - loc[1];
                                    scaleAndRotateMat.postTranslate(x, y);
                                }
                            }
                        }
                    } else if (selectVideoSticker.getTouchType() == VideoSticker.TouchType.ANGLE) {
                        mCenter = getSpriteCenter();
                        if (mCenter != null) {
                            j pointA = new j(mCenter.x, mCenter.y);
                            j pointB = new j(touchPoint.x, touchPoint.y);
                            pointB.d(pointA);
                            j pointC = new j(e2.getX(), e2.getY());
                            pointC.d(pointA);
                            float angle = (float) Math.toDegrees(pointC.a(pointB));
                            // ANGLE rotates by the raw angle about the center, with no snapping.
                            scaleAndRotateMat.postRotate(angle, mCenter.x, mCenter.y);
                        }
                    } else {
                        //限制只有一个手指进行移动
                        if (e2.getPointerCount() < 2 && !isScaleAndRotation) {
                            //判断是否需要移动贴纸
                            boolean isCanMove = !(selectVideoSticker.getNowSelectKeyframe() instanceof TouchVideoSticker.TouchScaleState);
                            if(isCanMove) {
                                scaleAndRotateMat.postTranslate(distanceX, distanceY);
                            } else {
                                selectVideoSticker.remindCantMoveSticker();
                            }
                        }
                    }
                }
            }
            // The next scroll's rotate and resize math measures from this position.
            touchPoint.x = e2.getX();
            touchPoint.y = e2.getY();
            invalidate();

            return true;
        }
    }

    /**
     * Projects c onto the line through a and b; r is the distance along a-b as a fraction of its
     * length. With a=(0,0), b=(10,0), c=(3,4): r=-0.3, so the result is (3,0). If a equals b, the
     * division gives NaN or infinity.
     */
    private PointF getFoot(PointF a, PointF b, PointF c) {
        PointF ResultPoint = new PointF();
        float distancePow2 = (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
        float r = ((c.x - a.x) * (a.x - b.x) + (c.y - a.y) * (a.y - b.y)) / distancePow2;
        ResultPoint.x = a.x + (a.x - b.x) * r;
        ResultPoint.y = a.y + (a.y - b.y) * r;
        return ResultPoint;
    }

    /**
     * Plain Euclidean distance.
     */
    private float distance(PointF a, PointF b) {
        return (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
    }

    private class RotateListener extends RotationDetector.SimpleOnRotateListener {
        @Override
        public boolean onRotate(RotationDetector detector) {
            float angle = detector.getRotationAngle();
            // Only acts during a drag with two or more fingers. It sets isScaleAndRotation so
            // single-finger moves are blocked until touch-up, and applies the detector's angle
            // negated.
            if(actionType == ActionType.CHANGE_STICKER_LOCATION) {
                if(event.getPointerCount() >= 2) {
                    isScaleAndRotation = true;
                    autoPostStickerRotate(-angle);
                }
            }
            return true;
        }
    }

    /**
     * For a text sticker, maps the padded box's center, right-middle, bottom-right and
     * bottom-middle points through the show matrix. Returns null for any other sticker type.
     */
    private float[] getStickerLocation() {
        if (selectVideoSticker instanceof AnimTextSticker) {
            AnimTextSticker animTextStickerObj = (AnimTextSticker) selectVideoSticker;
            float[] pointFs = new float[9];
            float offset = animTextStickerObj.getOffset();
            float width = animTextStickerObj.getWidth();
            float height = animTextStickerObj.getHeight();
            // The box includes the offset padding on each side.
            width = width + offset * 2;
            height = height + offset * 2;
            pointFs[0] = width / 2;         //中心点
            pointFs[1] = height / 2;     //中心点
            pointFs[2] = width;
            pointFs[3] = height / 2;
            pointFs[4] = width;
            pointFs[5] = height;
            pointFs[6] = width / 2;
            pointFs[7] = height;
            // mapPoints maps only the first four pairs; slot 8 is filled in below.
            selectVideoSticker.getShowMatrix(nowTime).mapPoints(pointFs);
            PointF A = new PointF(pointFs[0], pointFs[1]);                         //当前贴纸位置
            PointF B = new PointF(pointFs[4], pointFs[5]);     //当前贴纸位置
            float distance3 = distance(getFoot(A, new PointF(pointFs[6], pointFs[7]), B), B);
            // Scale is twice the distance from bottom-right to the center axis, divided by the
            // padded width. For padded width 100, height 40 and a 2x matrix: center (100,40),
            // bottom-middle (100,80), bottom-right (200,80), distance 100, scale 2.
            float scale = distance3 * 2 / width;
            pointFs[8] = scale;
            return pointFs;
        }
        return null;
    }

    /**
     * Rotates the reference matrix by the raw angle, then rotates scaleAndRotateMat by the angle
     * difference so its angle matches the reference. If the reference is within 3 degrees of a
     * multiple of 90, it matches that multiple instead: a reference at 88.5 gives exactly 90.
     * Since the angle lies in -180..180, at most one multiple matches.
     */
    private void autoPostStickerRotate(float currentRotate) {
        PointF pointF = getSpriteCenter();
        if (mStickerRotateMatrix != null && scaleAndRotateMat != null && pointF != null) {
            mStickerRotateMatrix.postRotate(currentRotate, pointF.x, pointF.y);
            float angle1 = getMatAngle(mStickerRotateMatrix);
            float angle2 = getMatAngle(scaleAndRotateMat);
            boolean isNotSet = true;
            for (int i = -360; i <= 360; i += 90) {
                if (Math.abs(i - angle1) < 3) {
                    scaleAndRotateMat.postRotate(angle2 - i, pointF.x, pointF.y);
                    isNotSet = false;
                }
            }
            if (isNotSet) {
                scaleAndRotateMat.postRotate(angle2 - angle1, pointF.x, pointF.y);
            }
        }
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The event manager is told about every scale callback, even when no drag is active.
            EventManager.getEventManagerInstance().setScaleSticker();
            if(actionType == ActionType.CHANGE_STICKER_LOCATION) {
                if(event.getPointerCount() >= 2) {
                    EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                    float scaleFactor = detector.getScaleFactor();
                    //获取缩放时中心点
                    PointF pointF = getSpriteCenter();
                    if(scaleAndRotateMat != null && pointF != null) {
                        // Scales about the sticker's mapped center. A factor of 1.05 on each
                        // callback compounds over the pinch.
                        scaleAndRotateMat.postScale(scaleFactor, scaleFactor, pointF.x, pointF.y);
                    }
                }
            }
            return true;
        }

    }

    private float[] mTextSizePoints;
    /**
     * Set by a two-finger rotation, cleared in onTouchUp.
     */
    private boolean isScaleAndRotation;
    /**
     * Working matrix for the current gesture; null when idle.
     */
    private Matrix scaleAndRotateMat;
    /**
     * Head state from onLongPress, passed back when the recording closes.
     */
    private TouchVideoSticker.TouchScaleState headTouchScaleState;
    /**
     * Center tracked during drags and recording; path points are added at this position.
     */
    private PointF stickerCenter;

    /**
     * Runs on every touch-up, whether or not anything was recorded: it pauses playback, tells the
     * listener recording stopped and clears all gesture state.
     */
    private void onTouchUp() {
        if(listener != null) {
            listener.onPause();
            listener.stopRecord();
        }
        scaleAndRotateMat = null;
        mStickerRotateMatrix = null;
        headTouchScaleState = null;
        actionType = ActionType.NONE;
        isScaleAndRotation = false;
        final TouchVideoSticker sticker = selectVideoSticker;
        // For keyframed stickers, the touch type is reset and the keyframe refresh and preview are
        // posted to run after this event.
        if(sticker != null && sticker.isEnableKeyframe()) {
            sticker.restTouchType();
            handler.post(() -> {
                sticker.setPreview(true);
                EventManager.getEventManagerInstance().setKeyFrameTouch(true);
                updateStickerKeyframe(sticker);
                if(listener != null) listener.updateKeyframeShow();
                invalidate();
            });
        }
    }

    /**
     * Called on touch-up, on a second finger, or from outside. Adds the final path point at
     * nowTime and a tail state paired with the head state, then closes the touch. It needs
     * stickerCenter and scaleAndRotateMat, which onLongPress leaves set.
     */
    public void stopTouchRecord() {
        if(actionType == ActionType.RECORD_ING) {
            if(selectVideoSticker != null) {
                selectVideoSticker.cancelRemindCantMoveSticker();
                selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                selectVideoSticker.addTouchHeadOrEnd(nowTime, new Matrix(scaleAndRotateMat), headTouchScaleState);
                selectVideoSticker.finishATouch();
                updateStickerKeyframe(selectVideoSticker);
                onTouchUp();
                invalidate();
            }
        }
    }

    /**
     * Resets only the action state; the matrices and selection stay as they are.
     */
    public void reTouchStickerActionType() {
        actionType = ActionType.NONE;
    }

    protected enum ActionType {
        NONE,
        LONG_TOUCH,
        RECORD_ING,
        CHANGE_STICKER_LOCATION
    }

    private float getMatAngle(Matrix mat) {
        float[] matrixValues = new float[9];
        mat.getValues(matrixValues);
        // atan2 of skew over scale in degrees, in the range -180..180. For a pure rotation by θ,
        // Android's layout gives -θ; a uniform scale cancels out.
        return (float) (Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /**
     * 获取贴纸旋转的中心点
     */
    private PointF getSpriteCenter() {
        // scaleAndRotateMat only gates the call; the center comes from the sticker's show matrix
        // at nowTime.
        if(scaleAndRotateMat != null && selectVideoSticker != null) {
            RectF mapRect = new RectF(0, 0, selectVideoSticker.getWidth(), selectVideoSticker.getHeight());
            Matrix matrix = selectVideoSticker.getShowMatrix(nowTime);
            float[] src = new float[]{mapRect.centerX(), mapRect.centerY()};
            matrix.mapPoints(src);
            return new PointF(src[0], src[1]);
        } else {
            return null;
        }
    }

    public void setDrawSize(int width, int height) {
        // Centers a width-by-height box in the view. A 1080x1920 view with 1080x608 content gives
        // (0,656)-(1080,1264). It reads the view size, so call it after layout.
        Gravity.apply(Gravity.CENTER, width, height, new Rect(0,0, getWidth(), getHeight()), drawRect);
        if (videoStickerList != null) {
            for (VideoSticker videoSticker : videoStickerList) {
                videoSticker.setCanvasWidth(drawRect.width());
                videoSticker.setCanvasHeight(drawRect.height());
            }
        }
        invalidate();
    }

    /**
     * The new sticker goes to the end of the list, so it draws on top, and it becomes the
     * selection.
     */
    public void addVideoSticker(VideoSticker sticker) {
        videoStickerList.add(sticker);
        setSelectVideoSticker(sticker);
        invalidate();
    }

    public void setVideoProject(EditorVideoProject videoProject) {
        this.videoProject = videoProject;
        // Replaces the list; stickers added earlier to the old list are no longer shown.
        videoStickerList = videoProject.getVideoStickers();
    }

    public void setListener(TouchStickerListener listener) {
        this.listener = listener;
    }

    public boolean isRecording(){
        return actionType == ActionType.RECORD_ING;
    }

    public void playTime(long time, boolean isPreview) {
        // The preview flag is set before time advances, so the keyframe update uses it.
        if(selectVideoSticker != null) selectVideoSticker.setPreview(isPreview);
        playTime(time);
    }

    public void playTime(long time){
        nowTime = time;
        if (videoProject != null && selectVideoSticker != null ) {
            // While recording, each playback tick adds a point at the unchanged center, so holding
            // the finger still records the sticker standing still.
            if(actionType == ActionType.RECORD_ING) {
                if(stickerCenter != null) {
                    selectVideoSticker.addTouchPoint(stickerCenter.x, stickerCenter.y, nowTime);
                    StickerShowState currentStickerLocation = selectVideoSticker.getNowStickerLocation(nowTime, 300);
                    if (!(currentStickerLocation instanceof TouchVideoSticker.TouchScaleState)) {
                        selectVideoSticker.delStickerLocation(currentStickerLocation);
                    }
                    if (nowTime > selectVideoSticker.getEndTime()) {
                        selectVideoSticker.setChangeEndTime(true);
                    }
                    listener.updateKeyframeShow();
                }
            }
            updateStickerKeyframe(selectVideoSticker);
        }
        invalidate();
    }

    public void setPreviewAnimText(AnimTextSticker previewAnimText) {
        this.previewAnimText = previewAnimText;
    }

    private void updateStickerKeyframe(VideoSticker sticker) {
        sticker.updateNowKeyframe(nowTime);
        if(listener != null) listener.keyframeSelected(sticker);
    }

    /**
     * Advances time only while a preview text is set.
     */
    public void playAnimText(long time) {
        if(previewAnimText != null) {
            nowTime = time;
            invalidate();
        }
    }

    public void setSelectVideoSticker(VideoSticker sticker) {
        // Clears the old selection first, so a sticker that is not a TouchVideoSticker leaves
        // nothing selected.
        unSelectSticker();
        if(!(sticker instanceof TouchVideoSticker)) return;
        selectVideoSticker = (TouchVideoSticker) sticker;
        selectVideoSticker.setShowBorder(true);
        updateStickerKeyframe(selectVideoSticker);
        if(listener != null) listener.updateKeyframeShow();
    }

    public void unSelectSticker(){
        if(selectVideoSticker != null) {
            selectVideoSticker.setShowBorder(false);
            selectVideoSticker = null;
        }
        invalidate();
    }

    public void delVideoSticker(VideoSticker sticker) {
        videoStickerList.remove(sticker);
        // Releases the sticker and clears the selection, whether or not it was selected.
        sticker.release();
        selectVideoSticker = null;
        invalidate();
    }

    public void setRecordLocation(boolean recordLocation) {
        isRecordLocation = recordLocation;
    }

    public void setLockTouch(boolean lockTouch) {
        isLockTouch = lockTouch;
    }

    /**
     * Callbacks for selection, keyframe display, editing and playback; onPlay, startRecord,
     * onPause and stopRecord bracket a recording.
     */
    public static interface TouchStickerListener{
        public void onPause();
        public void selectSticker(VideoSticker sticker);
        public void cancelSelectSticker();
        public void keyframeSelected(VideoSticker sticker);
        public void onClickEdit(AnimTextSticker sticker);
        public boolean showPrompt(TouchVideoSticker sticker);
        public void startRecord();
        public void stopRecord();
        public void onPlay();
        public void updateKeyframeShow();
        public void updateStickerTime();
    }


}
