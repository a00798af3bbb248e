/*
 * Draws and edits one clip on the editor's main timeline. It converts between milliseconds and
 * pixels and keeps the clip's on-screen rectangle in the inherited location. From that rectangle
 * it derives a clip rect, a rounded clipping path and, when selected, a select frame with left and
 * right trim thumbs. Drag and trim calls change location first; then updateDrawRect rebuilds the
 * geometry and subclass hooks such as onUpdateDrawRect and onPostLRThumbed react. While
 * unselected, transition materials under the same parent cut a triangle from the affected corners
 * and widen transBorder, which trimming will not cross. Selection fades the frame, thumbs, time
 * text and keyframe widget in or out over 300 ms through the inherited animRepeater.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import com.fentalix.onlinemusic.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import utils.DensityUtil;

/**
 * 主轨
 */
public abstract class MainTrack extends BaseTrack {

    /**
     * Initial values are in dp; the constructor rescales each of them to pixels once.
     */
    private int videoShowTimeVideoWidth = 18;
    private float textTopPadding = 5f;
    private float textRightPadding = 6f;

    protected KeyframeWidget keyframe;


    /**
     * Records which edge a trim drag last moved; postLeftThumb and postRightThumb set it, and
     * update resets it to NONE.
     */
    enum ThumbType {
        NONE, LEFT, RIGHT
    }

    protected ThumbType touchThumbType = ThumbType.NONE;

    /**
     * Outer pixel limits for the left and right edges, filled by the subclass in updateBorder;
     * trimming stops at them, and updateThumbState switches to the stop thumb near them.
     */
    protected float leftBorder, rightBorder;   //左右活动范围
    /**
     * Pixel width of the transitions touching this clip, summed in updateDrawRect; a trim must
     * leave the clip wider than this.
     */
    protected long transBorder; //转场宽度


    private ThumbListener thumbMoveListener;

    //绘画区域的宽度
    private float drawTrackWidth;




    //-------------绘画--------------------

    protected Paint paint;
    private Paint timePaint, maskPaint, selectPaint, selectMaskPaint;
    private Paint movePaint; //拖动时边框
    private Paint transLinePaint; //转场边框

    protected float selectStrokeWidth = 1.7f;

    /**
     * drawPartRect is location inset by the left and right padding; selectRect uses the same inset
     * and carries the select frame and thumbs.
     */
    protected RectF drawPartRect, selectRect;  //缩略图显示区域

    /**
     * Clip used by draw: a rounded rectangle, with transition triangles cut out while unselected.
     */
    protected Path roundMaskPath;

    private int round = 7;

    // 左边缘留值
    protected float leftDefaultPadding = 4;

    // 右边缘留值
    protected float rightDefaultPadding = 4;

    // 小padding
    protected int smallPadding = 12;
    /**
     * When true, the clip is collapsed to mobileTrackWidth with smallPadding, and the idle overlay
     * and transition cuts are skipped.
     */
    private boolean isWaitMobile = false; //是否等待移动


    //-------------thumb------------------
    protected float buttonWidth, buttonHeight; //button width height

    protected Drawable leftThumb; //左边的thumb
    protected Drawable rightThumb; //右边的thumb

    /**
     * These are the drawn bounds of the trim handles; the touch rects below enlarge them by 2 dp
     * on each side so they are easier to hit.
     */
    protected Rect leftThumbRect;  //选中块拖动区域
    protected Rect rightThumbRect;

    protected RectF leftTouchRect; //实际左边thumb点击区域
    protected RectF rightTouchRect;
    protected RectF transLineRect;


    /**
     * Drawable resource ids chosen by updateThumbState; the stop variants are used when an edge
     * sits on its border.
     */
    private int leftStopThumbID, leftThumbID, rightStopThumbID, rightThumbID; //不同的thumbid
    // 最小轨道宽
    protected int minTrackWidth = 5;
    protected float thumbLineHeight;




    //--------------------------------

    private int mobileTrackWidth = 60;
    protected float speed = 1.0f;

    protected Context context ;

    //--------------------------------


    private SimpleDateFormat formatter0, formatter1, formatter3;
    private final SimpleDateFormat formatter2;



    /**
     * Hooks for subclasses: onUpdate runs at the end of update, preSetPart right after the base
     * setPart, onUpdateDrawRect at the end of every updateDrawRect, onSetAlpha after setAlpha, and
     * onPostLRThumbed between the geometry and thumb refresh of a trim.
     */
    protected abstract void onUpdate();

    protected abstract void preSetPart(BaseMaterial2 material);


    protected abstract void onUpdateDrawRect();


    protected abstract void onSetAlpha(int alpha);

    //绘画入口
    protected abstract void drawPart(Canvas canvas);

    //后续绘画
    protected abstract void laterDrawPart(Canvas canvas);

    /**
     * Must fill leftBorder and rightBorder; update calls it before computing the width.
     */
    protected abstract void updateBorder();

    protected abstract void onPostLRThumbed();

    /**
     * Reads resources through TrackConfig.context, so that context has to be set before any track
     * is built; fixed sizes are converted from dp to pixels here.
     */
    public MainTrack(){
        this.context = TrackConfig.context;
        //设置正确的padding
        smallPadding = DensityUtil.dip2px(context, smallPadding);
        leftDefaultPadding = context.getResources().getDimension(R.dimen.track_video_streamer_padding);
        rightDefaultPadding = context.getResources().getDimension(R.dimen.track_video_streamer_padding);

        rightPadding = rightDefaultPadding;
        selectStrokeWidth = context.getResources().getDimension(R.dimen.track_video_select_stroke);

        round = DensityUtil.dip2px(context, round);

        thumbLineHeight = DensityUtil.dip2px(context, 10f);

        textTopPadding = DensityUtil.dip2px(context, textTopPadding);
        textRightPadding = DensityUtil.dip2px(context, textRightPadding);

        buttonWidth = context.getResources().getDimension(R.dimen.track_video_button_width);
        // Handles are 1.7 times as tall as they are wide: a 10 px button is 17 px high.
        buttonHeight = buttonWidth * 1.7f;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        timePaint = new Paint();
        timePaint.setColor(Color.parseColor("#ffffff"));
        timePaint.setTypeface(TrackConfig.iconTypeface);
        timePaint.setTextSize(DensityUtil.dip2px(context, 9f));
        timePaint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAntiAlias(true);

        //select paint
        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(selectStrokeWidth);
        selectPaint.setColor(Color.parseColor("#ffffff"));
        // The select frame starts invisible; its alpha is the value the select animation drives
        // and the thumbs reuse.
        selectPaint.setAlpha(0);

        selectMaskPaint = new Paint();
        selectMaskPaint.setAntiAlias(true);
        selectMaskPaint.setStyle(Paint.Style.FILL);
        selectMaskPaint.setColor(Color.BLACK);

        //move paint
        movePaint = new Paint();
        movePaint.setStyle(Paint.Style.STROKE);
        movePaint.setStrokeWidth(DensityUtil.dip2px(context, 1f));
        movePaint.setColor(Color.parseColor("#3290FF"));

        //trans line paint
        transLinePaint = new Paint();
        transLinePaint.setAntiAlias(true);
        transLinePaint.setStyle(Paint.Style.FILL);
        // The transition divider is a line as thick as both default paddings together, with round
        // caps.
        transLinePaint.setStrokeWidth(leftDefaultPadding * 2);
        transLinePaint.setColor(Color.parseColor("#232224"));
        transLinePaint.setStrokeCap(Paint.Cap.ROUND);

        isMoveVertical = false;

        drawPartRect = new RectF();
        selectRect = new RectF();
        roundMaskPath = new Path();

        leftThumbRect = new Rect();
        rightThumbRect = new Rect();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        transLineRect = new RectF();

        // The minimum clip width and the collapsed waiting width become pixels here.
        minTrackWidth = DensityUtil.dip2px(context, minTrackWidth);
        mobileTrackWidth = DensityUtil.dip2px(context, mobileTrackWidth);
        videoShowTimeVideoWidth = DensityUtil.dip2px(context, videoShowTimeVideoWidth);

        formatter0 = new SimpleDateFormat("s", Locale.US);
        formatter0.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

        formatter1 = new SimpleDateFormat("ss", Locale.US);
        formatter1.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

        formatter2 = new SimpleDateFormat("mm:ss", Locale.US);
        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));

        formatter3 = new SimpleDateFormat("H:mm:ss", Locale.US);
        formatter3.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        leftStopThumbID = R.mipmap.main_track_left_stop_thumb;
        leftThumbID = R.mipmap.main_track_left_thumb;
        rightStopThumbID = R.mipmap.main_track_right_stop_thumb;
        rightThumbID = R.mipmap.main_track_right_thumb;
    }

    /**
     * pxTimeScale is pixels per second: at 100 px/s, 250 px gives 2500 ms.
     */
    @Override
    protected long pix2time(double pix) {
        return (long) (pix / pxTimeScale * 1000);
    }


    /**
     * Inverse of pix2time: 1500 ms at 100 px/s is 150 px.
     */
    @Override
    protected double time2pix(double time) {
        return time / 1000.0 * pxTimeScale;
    }

    /**
     * After a trim, the clip's duration follows its new width. The clip path, the subclass state
     * and the thumb positions are then refreshed in that order, so the thumbs are placed from the
     * updated location.
     */
    protected void onPostLRThumb() {
        totalTime = pix2time(trackWidth = location.width());
        updateDrawRect();

        onPostLRThumbed();

        updateSelectRect();
    }

    /**
     * Only the material's time and the select geometry change; location is left as it is until the
     * next update.
     */
    @Override
    public void changeEndTime(long time) {
        part.setEndTime(time);
        updateSelectRect();
    }

    @Override
    public void changeStartTime(long time) {
        part.setStartTime(time);
        updateSelectRect();
    }

    @Override
    public boolean isMove() {
        return isMove;
    }

    public boolean isWaitMobile() {
        return isWaitMobile;
    }

    public int getSelectAlpha(){
        return selectPaint.getAlpha();
    }

    /**
     * Shifts the whole rectangle by the drag delta and rebuilds the drawing geometry; it is
     * synchronized with the other location writers.
     */
    @Override
    public synchronized void movePart(float x, float y) {
        location.left += x;
        location.right += x;
        location.top += y;
        location.bottom += y;

        updateDrawRect();
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);


        updateDrawRect();
    }


    /**
     * A drag applies only if the new left edge stays at or right of leftBorder and left of
     * location.right minus transBorder, and a shrink (positive offset) must also keep
     * minTrackWidth. Example with left 100, right 300, transBorder 40 and minTrackWidth 15: +150
     * gives 250, which is under 260 and not past 285, so it moves; +170 gives 270 and stops; with
     * leftBorder 0, -120 gives -20 and stops. Every rejected drag calls onStopLeftThumb.
     */
    @Override
    public void postLeftThumb(float offset) {
        if (leftBorder <= location.left + offset && location.left + offset < location.right - transBorder) {
            if (offset > 0) {
                if (location.left + offset > location.right - minTrackWidth) {
                    if (thumbMoveListener != null) {
                        thumbMoveListener.onStopLeftThumb();
                    }
                } else {
                    location.left += offset;
                    touchThumbType = ThumbType.LEFT;
                    onPostLRThumb();

                    if (thumbMoveListener != null) {
                        thumbMoveListener.onLeftThumb(offset);
                    }
                }
            } else {
                // Growing leftwards needs no minimum-width check.
                location.left += offset;
                touchThumbType = ThumbType.LEFT;
                onPostLRThumb();

                if (thumbMoveListener != null) {
                    thumbMoveListener.onLeftThumb(offset);
                }

            }


        }else{
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopLeftThumb();
            }
        }

    }



    @Override
    public synchronized void postRightMobile(float offset) {
        super.postRightMobile(offset);

        updateDrawRect();
    }

    /**
     * Mirror of postLeftThumb: the new right edge must stay at or left of rightBorder and right of
     * location.left plus transBorder, and a shrink must keep minTrackWidth.
     */
    @Override
    public void postRightThumb(float offset) {
        if (rightBorder >= location.right + offset && location.right + offset > location.left + transBorder) {
            if (offset < 0) {
                if (location.right + offset < location.left + minTrackWidth) {
                    if (thumbMoveListener != null) {
                        thumbMoveListener.onStopRightThumb();
                    }
                } else {
                    location.right += offset;
                    touchThumbType = ThumbType.RIGHT;
                    onPostLRThumb();

                    if (thumbMoveListener != null) {
                        thumbMoveListener.onRightThumb(offset);
                    }
                }

            } else {
                location.right += offset;
                touchThumbType = ThumbType.RIGHT;
                onPostLRThumb();

                if (thumbMoveListener != null) {
                    thumbMoveListener.onRightThumb(offset);
                }
            }
        }else{
            if (thumbMoveListener != null) {
                thumbMoveListener.onStopRightThumb();
            }
        }
    }



    @Override
    public synchronized void postLeftMobile(float offset) {
        super.postLeftMobile(offset);

        updateDrawRect();

    }

    @Override
    public synchronized void postTopMobile(float offset) {
        super.postTopMobile(offset);
        updateDrawRect();
    }

    /**
     * Moves the clip vertically to top while keeping its height; an unchanged top skips the
     * rebuild.
     */
    @Override
    public void setTopMobile(float top) {
        if (location.top == top) {
            return;
        }
        location.top = top;
        location.bottom = top + trackHeight;
        updateDrawRect();
    }



    /**
     * The fill is drawn at alpha 200 of 255 while the clip is being dragged.
     */
    @Override
    public void setMove(boolean move) {
        super.setMove(move);

        if (move) {
            paint.setAlpha(200);

        } else {
            paint.setAlpha(255);
        }
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return leftTouchRect.contains(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightTouchRect.contains(x, y);
    }

    public void setWaitMobile(boolean bol) {
        isWaitMobile = bol;

    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn when padding has left the clip rect empty.
        if (drawPartRect.width() <= 0 || drawPartRect.height() <= 0) {       //overflow
            return;
        }

        // Content, mask colour and overlays are clipped to roundMaskPath. laterDrawPart runs once,
        // either in the idle state or on top of the selection tint, and never while moving or
        // waiting.
        int sc = canvas.save();
        canvas.clipPath(roundMaskPath);
        drawPart(canvas);
        canvas.drawRect(drawPartRect, maskPaint);

        if (!isSelect && !isMove && !isWaitMobile) {
            laterDrawPart(canvas);
        }
        if (isSelect) {
            // The selection tint is a fifth of the frame alpha: at frame alpha 255 it is 51.
            selectMaskPaint.setAlpha((int) (selectPaint.getAlpha() * 0.2f));
            canvas.drawRoundRect(selectRect, round * 1.2f, round * 1.2f, selectMaskPaint);
            laterDrawPart(canvas);
        }
        canvas.restoreToCount(sc);

        // Outside the clip, the track draws a blue outline while moving; while selected, the
        // frame, keyframe widget and thumbs; otherwise the transition divider.
        if (isMove) {        //move
            int radius = DensityUtil.dip2px(context, 4f);
            canvas.drawRoundRect(drawPartRect, radius, radius, movePaint);
        } else if (isSelect) {

            selectMaskPaint.setAlpha((int) (selectPaint.getAlpha() * 0.2f));
            canvas.drawRoundRect(selectRect, round * 1.2f, round * 1.2f, selectPaint);

            if (keyframe != null) {
                keyframe.draw(canvas);
            }

            if (leftThumb != null) {
                // Thumbs take the frame's alpha so they fade with it.
                leftThumb.setAlpha(selectPaint.getAlpha());
                leftThumb.setBounds(leftThumbRect);
                leftThumb.draw(canvas);
            }
            if (rightThumb != null) {
                rightThumb.setAlpha(selectPaint.getAlpha());
                rightThumb.setBounds(rightThumbRect);
                rightThumb.draw(canvas);
            }
        } else {
            canvas.drawLine(transLineRect.left, transLineRect.top, transLineRect.right, transLineRect.bottom, transLinePaint);
        }

    }


    /**
     * Select and time paints follow the alpha only while selected, so an unselected clip keeps its
     * frame hidden.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (isSelect) {
            timePaint.setAlpha(alpha);
            selectPaint.setAlpha(alpha);
        }
        onSetAlpha(alpha);
    }


    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }


    public void setTimeAlpha(int alpha) {
        timePaint.setAlpha(alpha);
    }


    @Override
    public void update() {
        update(0, 0);
    }

    /**
     * Rebuilds location at (x, y) from the material's duration: 3000 ms at 80 px/s gives 240 px,
     * or mobileTrackWidth while waiting. Left padding becomes smallPadding while waiting, else the
     * default.
     */
    public void update(float x, float y) {
        totalTime = part.getDuration();
        touchThumbType = ThumbType.NONE;
        // Borders are refreshed first because updateThumbState reads them later.
        updateBorder();
        if (!isWaitMobile) {
            trackWidth = totalTime / 1000f * pxTimeScale;
        } else {
            trackWidth = mobileTrackWidth;
        }

        if (isWaitMobile) {
            leftPadding = smallPadding;
        } else {
            leftPadding = leftDefaultPadding;
        }

        location.set(x, y, (float) (x + trackWidth), trackHeight + y);
        if (keyframe != null) {
            keyframe.update(drawPartRect);
        }


        onUpdate();
    }

    /**
     * Recomputes the inset clip rect. While unselected it rebuilds the mask with transition
     * corners; while selected it defers to updateSelectRect.
     */
    public void updateDrawRect() {
        drawPartRect.set(location.left + leftPadding, location.top, location.right - rightPadding, location.bottom);
        drawTrackWidth = drawPartRect.width();

        if (!isSelect) {
            Path path = new Path();
            if (drawPartRect.width() > 0 && drawPartRect.height() > 0) {
                float r = round;
                // A corner radius larger than the rect would not fit, so tiny rects use square
                // corners.
                if (drawPartRect.width() < r || drawPartRect.height() < r) {
                    r = 0;
                }
                path.addRoundRect(drawPartRect, r, r, Path.Direction.CW);
            }

            // A transition counts as left when it ends before this clip does and covers the clip
            // start shifted right by half its length. It counts as right when it starts after the
            // clip starts and covers the clip end shifted left by half. Example: with a clip from
            // 0 to 5000 ms and a transition from 4500 to 5500 ms, the transition starts after 0
            // and covers 4500, so it is the right one; it does not end before 5000, so it is not
            // the left one.
            BaseMaterial2 parent = part.getParent();
            BaseMaterial2 leftTrans = null, rightTrans = null;
            if (parent != null) {
                for (int i = 0; i < parent.getMaterialSize(); i++) {
                    BaseMaterial2 m = parent.getMaterial(i);
                    if (m instanceof VideoTransitionMaterial) {
                        if (m.getEndTime() < part.getEndTime()) {
                            if (m.contains(part.getStartTime() + m.getDuration() / 2L)) {
                                leftTrans = m;
                            }
                        }
                        if (m.getStartTime() > part.getStartTime()) {
                            if (m.contains(part.getEndTime() - m.getDuration() / 2L)) {
                                rightTrans = m;
                            }
                        }
                    }
                }
            }
            // Reset on each rebuild so transBorder reflects only the transitions found now.
            transBorder = 0;
            if (leftTrans != null) {
                // Width is the transition length plus 50 ms, in pixels: 1000 ms at 100 px/s gives
                // 105 px.
                int w = (int) time2pix(leftTrans.getDuration() + 100 / 2f);
                transBorder += w;

                if (!isSelect && !isWaitMobile && drawPartRect.width() > 0 && drawPartRect.height() > 0) {

                    Path p = new Path();
                    p.reset();
                    // Cuts a right triangle from the top-left corner of the clip, with legs of w
                    // along the top and the full height along the left edge.
                    p.moveTo(drawPartRect.left, drawPartRect.top);
                    p.lineTo(drawPartRect.left + w, drawPartRect.top);
                    p.lineTo(drawPartRect.left, drawPartRect.bottom);
                    p.lineTo(drawPartRect.left, drawPartRect.top);
                    p.close();
                    path.op(p, Path.Op.DIFFERENCE);

                    transLineRect.set(location.left + w, location.top, location.left, location.bottom);

                    // The divider shows only when a left transition has cut the corner.
                    transLinePaint.setAlpha(255);
                } else {
                    transLinePaint.setAlpha(0);
                }

            } else {
                transLinePaint.setAlpha(0);
            }
            if (rightTrans != null) {
                int w = (int) time2pix(rightTrans.getDuration() + 100 / 2f);
                transBorder += w;

                if (!isSelect && !isWaitMobile && drawPartRect.width() > 0 && drawPartRect.height() > 0) {
                    Path p = new Path();
                    p.reset();
                    // Cuts the matching triangle at the bottom-right corner, w wide along the
                    // bottom.
                    p.moveTo(drawPartRect.right - w, drawPartRect.bottom);
                    p.lineTo(drawPartRect.right, drawPartRect.bottom);
                    p.lineTo(drawPartRect.right, drawPartRect.top);
                    p.moveTo(drawPartRect.right - w, drawPartRect.bottom);
                    p.close();  //封闭首位坐标  连接起来
                    path.op(p, Path.Op.DIFFERENCE);  //取两个路径的差集

                }
            }
            // The new path replaces the mask only on this unselected branch.
            roundMaskPath = path;

        } else {
            updateSelectRect();
        }

        // The keyframe widget is laid out against the clip rect on every rebuild.
        if (keyframe != null) {
            keyframe.update(drawPartRect);
        }


        onUpdateDrawRect();
    }

    private void updateSelectRect() {
        // Thumb drawables are chosen first because the rects below are set only for non-null
        // thumbs.
        updateThumbState();
        selectRect.set(this.location.left + leftPadding, this.location.top, this.location.right - rightPadding, this.location.bottom);

        // While selected, the mask is a plain rounded rect with no transition cuts; an empty rect
        // keeps the previous mask.
        RectF r = new RectF(this.location.left + leftPadding, this.location.top, this.location.right - rightPadding, this.location.bottom);

        if (r.width() > 0 && r.height() > 0) {
            Path path = new Path();
            float radius = round;
            if (r.width() < radius || r.height() < radius) {
                radius = 0;
            }
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
            roundMaskPath = path;
        }


        // Handles are centred vertically: with frame height 60 and handle height 20, the top is 20
        // px below the frame top.
        float top = selectRect.top + (selectRect.height() - buttonHeight) / 2f, bottom = top + buttonHeight;

        // These locals shadow the track paddings; below this point, leftPadding and rightPadding
        // mean the 0.5 dp overlap.
        float leftPadding = DensityUtil.dip2px(context, 0.5f);
        float rightPadding = DensityUtil.dip2px(context, 0.5f);
        // The left handle sits outside the frame with its right edge 0.5 dp inside; the right
        // handle starts 0.5 dp inside the right edge. With frame left 100, button width 12 and 0.5
        // dp as 1 px, the left handle spans 89 to 101.
        float buttonLeft = selectRect.left - buttonWidth + leftPadding, buttonRigengLeft = selectRect.right - rightPadding;

        if (leftThumb != null) {
            leftThumbRect.set((int) buttonLeft, (int) top, (int) (buttonLeft + buttonWidth), (int) bottom);
        }
        if (rightThumb != null) {
            rightThumbRect.set((int) buttonRigengLeft, (int) top, (int) (buttonRigengLeft + buttonWidth), (int) bottom);
        }

        //thumb点击区域向外扩展
        float transLeftWidth = DensityUtil.dip2px(context, 2f);
        float transRightWidth = DensityUtil.dip2px(context, 2f);
        float transHeightPadding = DensityUtil.dip2px(context, 2f);
        if (leftThumb != null) {
            leftTouchRect.set(leftThumbRect.left - transLeftWidth, leftThumbRect.top - transHeightPadding, leftThumbRect.right + transRightWidth, leftThumbRect.bottom + transHeightPadding);
        }
        if (rightThumb != null) {
            rightTouchRect.set(rightThumbRect.left - transRightWidth, rightThumbRect.top - transHeightPadding, rightThumbRect.right + transLeftWidth, rightThumbRect.bottom + transHeightPadding);
        }
    }


    protected void updateThumbState() {
        // An edge within 10 px of its border shows the stop thumb; the drawables are reloaded on
        // every call.
        if (Math.abs(getLeftValue() - leftBorder) < 10) {
            leftThumb = context.getResources().getDrawable(leftStopThumbID);
        } else {
            leftThumb = context.getResources().getDrawable(leftThumbID);
        }
        if (Math.abs(getRightValue() - rightBorder) < 10) {
            rightThumb = context.getResources().getDrawable(rightStopThumbID);
        } else {
            rightThumb = context.getResources().getDrawable(rightThumbID);
        }
    }



    /**
     * Makes the same state changes as setSelect, but in a single main-thread step with full or
     * zero alpha, and without notifying checkSelectListener.
     */
    public void setSelectNoAnim(final boolean select) {
        if (isSelect != select) {
            if (select) {
                super.setSelect(select);
            }
            updateDrawRect();
            if (animRepeater != null) {
                animRepeater.runInMainAndRepaint(new Runnable() {
                    @Override
                    public void run() {
                        if (select) {
                            selectPaint.setAlpha(255);
                            timePaint.setAlpha(255);
                            if (keyframe != null) {
                                keyframe.setAlpha(255);
                            }
                        } else {
                            selectPaint.setAlpha(0);
                            timePaint.setAlpha(0);
                            if (keyframe != null) {
                                keyframe.setAlpha(0);
                            }
                        }
                        if (!select) {
                            MainTrack.super.setSelect(select);
                            updateDrawRect();
                        }
                        animRepeater.invalidate();
                    }
                });
            }
        }
    }


    public interface CheckSelectListener {
        void onSelectAnimEnd();
    }

    /**
     * Told when an animated selection change finishes.
     */
    private CheckSelectListener checkSelectListener;

    public void setCheckSelectListener(CheckSelectListener checkSelectListener) {
        this.checkSelectListener = checkSelectListener;
    }


    /**
     * Selecting sets the inherited flag first, so updateDrawRect lays out the frame and thumbs
     * before they fade in. Deselecting leaves the flag set until the fade ends, so the frame stays
     * drawable while fading; SelectAnimTask clears it then. A call with the current state does
     * nothing.
     */
    @Override
    public void setSelect(final boolean select) {
        if (isSelect != select) {
            if (select) {
                super.setSelect(select);
            }
            updateDrawRect();
            if (animRepeater != null) {
                Runnable runnable = new SelectAnimTask(select);
                animRepeater.runInMainAndRepaint(runnable);
            }
        }
    }

    /**
     * Reposts itself each frame until 300 ms have passed since its first run, setting alpha from
     * easeOut when selecting or 255 minus that when deselecting. At the end, a deselect clears the
     * flag and rebuilds the unselected mask, then the listener is notified.
     */
    public class SelectAnimTask implements Runnable {
        long startTime = -1;
        final long duration = 300;
        boolean isSelecting;

        public SelectAnimTask(boolean select) {
            isSelecting = select;
        }

        @Override
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // Elapsed time is capped at the duration, so the last frame uses exactly 300 ms.
            double timer = Math.min(duration, System.currentTimeMillis() - startTime);
            int alpha = (int) easeOut(timer, 0, 255, duration);

            if (isSelecting) {
                selectPaint.setAlpha(alpha);
                timePaint.setAlpha(alpha);
                if (keyframe != null) {
                    keyframe.setAlpha(alpha);
                }
            } else {
                selectPaint.setAlpha(255 - alpha);
                timePaint.setAlpha(255 - alpha);
                if (keyframe != null) {
                    keyframe.setAlpha(255 - alpha);
                }
            }

            if (timer < duration) {
                animRepeater.runInMainAndRepaint(this);
            } else {
                if (!isSelecting) {
                    MainTrack.super.setSelect(isSelecting);
                    updateDrawRect();
                }
                animRepeater.invalidate();
                //完成
                if (checkSelectListener != null) {
                    checkSelectListener.onSelectAnimEnd();
                }
            }
        }
    }

    public void setBottomMobile(float bottom) {
    }



    public void setThumbMoveListener(ThumbListener thumbMoveListener) {
        this.thumbMoveListener = thumbMoveListener;
    }

    public void setRound(int round) {
        this.round = round;
    }

    /**
     * A main track never reports containing another track.
     */
    @Override
    public boolean contains(BaseTrack track) {
        return false;
    }



    public void setRightStopThumbID(int rightStopThumbID) {
        this.rightStopThumbID = rightStopThumbID;
    }

    public void setRightThumbID(int rightThumbID) {
        this.rightThumbID = rightThumbID;
    }

    public void setLeftThumbID(int leftThumbID) {
        this.leftThumbID = leftThumbID;
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }


    public void setRightPadding(int padding) {
        rightPadding = padding;
    }


    public void setLeftDefaultPadding(int padding) {
        leftDefaultPadding = padding;
    }

    public void setRightDefaultPadding(float padding) {
        rightDefaultPadding = padding;
    }

    /**
     * The base part is stored before preSetPart runs; the keyframe widget is created and
     * registered only on the first call.
     */
    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        preSetPart(part);

        if (keyframe == null) {
            keyframe = new ThumbWidget(this);
            this.addTrackWidget(keyframe);
        }

    }

    /**
     * This colour is drawn over the whole clip rect after the content, inside the rounded clip; it
     * is transparent by default.
     */
    public void setMaskColor(int color) {
        maskPaint.setColor(color);
    }

    public void setLeftStopThumbID(int leftStopThumbID) {
        this.leftStopThumbID = leftStopThumbID;
    }
}
