/*
 * Draws one animation material as a timeline bar. The bar's colour and drag handles depend on the
 * animation kind: IN gets a right handle, OUT a left handle, and FREE gets both. update() finds
 * the parent clip's face node and its play-speed multiplier, then maps the stored start and end
 * through toSourceTime to place the bar. It also sets leftBound and rightBound from the clip edges
 * and the sibling animations, and the thumb handlers never move an edge past them. Dragged times
 * are turned back through toScaledTime by the speedRatio that the last update() found, so update()
 * has to run before any drag.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;

import app.decor.PlaySpeedDecor;
import timeline.ParentClassFinder;
import utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimateTrack extends TrackPartView {

    protected Drawable editIcon;
    protected Paint textPaint;
    protected Context context;
    private Rect tempRect;
    protected float leftBound, rightBound;
    private AnimateMaterial.AnimationType animationType;
    private int iconWidth, iconHeight;
    private RectF clipRect;
    private float transSpace;
    private boolean fitsAfter;
    private int drawAlpha = 255;
    private float speedRatio = 1;
    private boolean dimmed;

    /**
     * Sizes are given in dp and turned into pixels once. The bar starts in the FREE colour, and
     * setPart recolours it for IN and OUT.
     */
    public AnimateTrack() {
        minTotalTime = 100;
        context = TrackConfig.context;
        paint.setColor(Color.parseColor("#7991DB"));

        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#2E363C"));
        textPaint.setTextSize(DensityUtil.dip2px(context,11));
        clipRect = new RectF();
        tempRect = new Rect();
        editIcon = context.getResources().getDrawable(R.mipmap.img_new_text_edittop);
        iconWidth = DensityUtil.dip2px(context, 14);
        iconHeight = DensityUtil.dip2px(context, 14);
        trackHeight = DensityUtil.dip2px(context, 24);
        leftPadding = rightPadding = DensityUtil.dip2px(context,1);
        thumbWidth = DensityUtil.dip2px(context, 12);
        thumbHeight = DensityUtil.dip2px(context, 14);
        round = DensityUtil.dip2px(context, 8);
        selectRound = DensityUtil.dip2px(context, 8);

        selectPaint.setColor(Color.parseColor("#ffffff"));
        isSmall = false;
        transSpace = context.getResources().getDimension(R.dimen.track_video_trans_space);
    }

    /**
     * Gathers every AnimateMaterial under the same parent except this part, in ascending start
     * order. For example, starts 500 and 200 give a comparator result of 300, so 200 comes first.
     * When the part has no parent, the list is empty.
     */
    private List getAnimateSiblings() {
        List<AnimateMaterial> animateMaterials = new ArrayList<>();
        // other animations under the same parent, sorted by start time
        BaseMaterial2 root = part.getParent();
        if (root == null) {
            return animateMaterials;
        }
        for (int i = 0; i < root.getMaterialSize(); i++) {
            BaseMaterial2 material = root.getMaterial(i);
            if (material instanceof AnimateMaterial && material != part) {
                animateMaterials.add(((AnimateMaterial) material));
            }
        }
        Collections.sort(animateMaterials, (first, second) -> ((int) (first.getStartTime() - second.getStartTime())));
        return animateMaterials;
    }

    /**
     * Maps a stored time onto the bar's axis as faceStart + (t - faceStart) / s. For example, face
     * start 1000, t 3000 and s 2 give 1000 + 2000 / 2 = 2000. It returns 0 when the part has no
     * parent.
     */
    private long toSourceTime(long nowTime, float s) {
        BaseMaterial2 videoMaterial = part.getParent();
        if (videoMaterial == null)
            return 0;
        videoMaterial = videoMaterial.getNodeFace();
        return (long) (videoMaterial.getStartTime() + (nowTime - videoMaterial.getStartTime()) / s);
    }

    /**
     * Inverse of toSourceTime: faceStart + (t - faceStart) * s. With face start 1000 and s 2, a
     * time of 2000 goes back to 3000, so a drag round-trips to the stored value.
     */
    private long toScaledTime(long time, float s) {
        BaseMaterial2 videoMaterial = part.getParent();
        if (videoMaterial == null)
            return 0;
        videoMaterial = videoMaterial.getNodeFace();
        return (long) (videoMaterial.getStartTime() + (time - videoMaterial.getStartTime()) * s);
    }

    /**
     * The dragged end is re-scaled first, then pushed out so it is at least minTotalTime after the
     * start. With start 1000 and a scaled end of 1050, the stored end becomes 1100.
     */
    @Override
    public void changeEndTime(long time) {
        long newEndTime = toScaledTime(time, speedRatio);
        if (part != null) {
            long startTime = part.getStartTime();
            if (newEndTime - startTime < minTotalTime) {
                newEndTime = startTime + minTotalTime;
            }
            part.setEndTime(newEndTime);
        }
    }

    /**
     * The mirror case: the re-scaled start is pulled back so it lies at least minTotalTime before
     * the end. With end 2000 and a scaled start of 1950, the stored start becomes 1900.
     */
    @Override
    public void changeStartTime(long time) {
        long newStartTime = toScaledTime(time, speedRatio);
        if (part != null) {
            long endTime = part.getEndTime();
            if (endTime - newStartTime < minTotalTime) {
                newStartTime = endTime - minTotalTime;
            }
            part.setStartTime(newStartTime);
        }
    }

    /**
     * The selection outline is drawn at 70% of selectPaint's alpha. Only the handles this kind
     * owns are drawn, in the bounds that updateSelectRect last computed.
     */
    @Override
    protected void drawSelect(Canvas canvas) {
        if (isSelect) {
            preDrawSelect(canvas);
            selectDrawPaint.setAlpha((int) (0.7f * selectPaint.getAlpha()));
            canvas.drawRoundRect(selectRect, selectRound, selectRound, selectDrawPaint);

            if ((animationType == AnimateMaterial.AnimationType.OUT || animationType == AnimateMaterial.AnimationType.FREE)
                    && leftThumb != null) {
                leftThumb.setAlpha(selectPaint.getAlpha());
                leftThumb.setBounds(leftThumbRect);
                leftThumb.draw(canvas);
            }
            if ((animationType == AnimateMaterial.AnimationType.IN || animationType == AnimateMaterial.AnimationType.FREE)
                    && rightThumb != null) {
                rightThumb.setAlpha(selectPaint.getAlpha());
                rightThumb.setBounds(rightThumbRect);
                rightThumb.draw(canvas);
            }
        }
    }

    /**
     * Left empty, so nothing is painted before the selection outline in drawSelect.
     */
    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int saveC = canvas.save();
        // While dimmed, the fixed alpha of 100 out of 255 wins over the value last given to
        // setAlpha. That value is kept in drawAlpha, so it comes back once dimmed is cleared.
        if (dimmed) {
            editIcon.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            editIcon.setAlpha(drawAlpha);
            textPaint.setAlpha(drawAlpha);
        }
        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);
        canvas.restoreToCount(saveC);
    }

    /**
     * A move that takes the left edge below leftBound is dropped. Otherwise it is passed on only
     * if the edge stays left of the right edge and, when moving right, leaves at least
     * minTrackWidth. For example, with location 100..160, minTrackWidth 40 and an offset of +30,
     * left becomes 130, which is more than 120, so the move is ignored.
     */
    @Override
    public void postLeftThumb(float offsetX) {
        float left = location.left + offsetX;
        if (left < leftBound)
            return;
        if (left < location.right && (!(offsetX > 0) || !(left > location.right - minTrackWidth))) {
            super.postLeftThumb(offsetX);
        }
    }

    /**
     * Symmetric to postLeftThumb, using rightBound. For example, with location 100..160,
     * minTrackWidth 40 and an offset of -30, right becomes 130, which is less than 140, so the
     * move is ignored.
     */
    @Override
    public void postRightThumb(float offsetX) {
        float right = location.right + offsetX;
        if (right > rightBound)
            return;
        if (right > location.left && (!(offsetX < 0) || !(right < location.left + minTrackWidth))) {
            super.postRightThumb(offsetX);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        editIcon.setAlpha(alpha);
        // Kept so that drawWidgets can restore this alpha when the bar is no longer dimmed.
        this.drawAlpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 p) {
        super.setPart(p);

        // The colour and the handle set both follow the animation kind read here. updateThumbState
        // and updateSelectRect rely on animationType being set.
        if (p instanceof AnimateMaterial) {
            animationType = ((AnimateMaterial) p).getAnimationType();

            if (animationType == AnimateMaterial.AnimationType.IN) {
                paint.setColor(Color.parseColor("#9EDC9C"));
            }
            if (animationType == AnimateMaterial.AnimationType.OUT) {
                paint.setColor(Color.parseColor("#FF8A8A"));
            }
            if (animationType == AnimateMaterial.AnimationType.FREE) {
                paint.setColor(Color.parseColor("#7991DB"));
            }
            BaseMaterial2 parent = p.getParent();
            if (parent != null) {
                // When the clip holding this animation sits directly in a video layer, vertical
                // dragging is turned off.
                if (parent.getParent() instanceof VideoLayerMaterial) {
                    isMoveVertical = false;
                }
            }
        }
    }

    @Override
    public void setTopMobile(float topMobile) {
        super.setTopMobile(topMobile);
        // Changing the vertical offset needs the draw rectangles rebuilt.
        updateDrawData();
    }

    @Override
    public void update() {
        BaseMaterial2 videoMaterial = part.getParent();
        // Without a parent, the bar keeps its old location and bounds.
        if (videoMaterial == null)
            return;
        videoMaterial = videoMaterial.getNodeFace();
        // fitsAfter ends up true only when the clip is a child of a video layer, is not its last
        // child, and no later transition covers the clip's end minus half that transition's
        // duration. In that case transSpace is taken off the right side.
        fitsAfter = true;
        BaseMaterial2 parent = videoMaterial.getParent();
        if (parent != null && parent.getMainMaterial() instanceof VideoLayerMaterial) {
            if (parent.getChildSize() - 1 == parent.getIndexOfChild(videoMaterial))
                fitsAfter = false;
            else
                for (int i = 0; i < parent.getMaterialSize(); i++) {
                    BaseMaterial2 material = parent.getMaterial(i);
                    // For example, with clip end 5000 and a 1000-long transition spanning
                    // 4500..5500, the point 4500 lies inside it, so fitsAfter becomes false.
                    if (material instanceof VideoTransitionMaterial && material.getStartTime() > videoMaterial.getStartTime())
                        if (material.contains(videoMaterial.getEndTime() - (material.getDuration() / 2))) {
                            fitsAfter = false;
                            break;
                        }
                }
        } else
            fitsAfter = false;

        // The ratio is reset to 1 before the search. When the finder matches no PlaySpeedDecor,
        // the times are not scaled.
        speedRatio = 1;
        ParentClassFinder speedDecorFinder = new ParentClassFinder(PlaySpeedDecor.class, videoMaterial);
        videoMaterial.acceptAction(speedDecorFinder);
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) speedDecorFinder.getMatched();
        if (speedDecor != null)
            speedRatio = speedDecor.getSpeedMultiple();

        if (part != null) {
            long start = toSourceTime(part.getStartTime(), speedRatio);
            long end = toSourceTime(part.getEndTime(), speedRatio);
            float startX = (float) time2pix(start);
            float endX = (float) time2pix(end);

            // Only an OUT bar has its right edge pulled in by transSpace.
            if (animationType == AnimateMaterial.AnimationType.OUT && fitsAfter) {
                endX -= transSpace;
            }

            location.left = startX;
            location.right = endX;

            // totalTime and trackWidth come from the mapped span, not from the stored span.
            this.totalTime = end - start;
            this.trackWidth = location.width();
        }

        List<AnimateMaterial> animateMaterials = getAnimateSiblings();

        // For IN, the bar may range from the clip start up to the earliest-starting sibling, or up
        // to the clip end when there are no siblings.
        if (animationType == AnimateMaterial.AnimationType.IN) {
            leftBound = (float) time2pix(videoMaterial.getStartTime());
            if (animateMaterials.size() == 0) {
                rightBound = (float) time2pix(videoMaterial.getEndTime());
            } else {
                rightBound = (float) time2pix(toSourceTime(animateMaterials.get(0).getStartTime(), speedRatio));
            }
        }
        // For OUT, the bar may range up to the clip end, and down to the end of the sibling that
        // starts last, or to the clip start when there are no siblings.
        if (animationType == AnimateMaterial.AnimationType.OUT) {
            rightBound = (float) time2pix(videoMaterial.getEndTime());
            if (animateMaterials.size() == 0) {
                leftBound = (float) time2pix(videoMaterial.getStartTime());
            } else {
                leftBound = (float) time2pix(toSourceTime(animateMaterials.get(animateMaterials.size() - 1).getEndTime(), speedRatio));
            }
        }
        // For FREE, each sibling that ends before this part moves leftBound to that sibling's end,
        // and the last such one in start order wins. Siblings that start after this part pull
        // rightBound down to the nearest start. For example, with siblings 200..400 and 600..800
        // and the part at 450..550, the bounds are the mapped 400 and 600.
        if (animationType == AnimateMaterial.AnimationType.FREE) {
            leftBound = (float) time2pix(videoMaterial.getStartTime());
            rightBound = (float) time2pix(videoMaterial.getEndTime());
            if (animateMaterials.size() != 0) {
                for (AnimateMaterial aniMater : animateMaterials) {
                    if (aniMater.getEndTime() < part.getStartTime())
                        leftBound = (float) time2pix(toSourceTime(aniMater.getEndTime(), speedRatio));
                    if (aniMater.getStartTime() > part.getEndTime())
                        rightBound = Math.min(rightBound, (float) time2pix(toSourceTime(aniMater.getStartTime(), speedRatio)));
                }
            }
        }
        // The transition gap is reserved on the right bound for every kind.
        if (fitsAfter)
            rightBound -= transSpace;

        updateDrawData();
    }

    @Override
    protected void updateSelectRect() {
        float top = selectRect.top;
        // Both handles are centred vertically on selectRect. The left one fills the thumbWidth
        // pixels just before selectRect.left, and the right one starts at selectRect.right.
        float thumbTop = top + (selectRect.height() - thumbHeight) / 2;
        float thumbBottom = thumbTop + thumbHeight;
        float leftThumbRight = selectRect.left - thumbWidth;
        float rightThumbLeft = selectRect.right;

        if (animationType == AnimateMaterial.AnimationType.FREE || animationType == AnimateMaterial.AnimationType.OUT)
            leftThumbRect.set((int) leftThumbRight, (int) thumbTop, (int) (leftThumbRight + thumbWidth), (int) thumbBottom);
        if (animationType == AnimateMaterial.AnimationType.FREE || animationType == AnimateMaterial.AnimationType.IN)
            rightThumbRect.set((int) rightThumbLeft, (int) thumbTop, (int) (rightThumbLeft + thumbWidth), (int) thumbBottom);

        float pre_touch_offset = DensityUtil.dip2px(context, 25);
        float pos_touch_offset = DensityUtil.dip2px(context, 7);
        float top_touch_offset = DensityUtil.dip2px(context, 7);
        // Touch areas reach 25dp outward, 7dp inward and 7dp above and below. With a 12dp thumb,
        // the left area is 25 + 12 + 7 = 44dp wide.
        if (animationType == AnimateMaterial.AnimationType.FREE || animationType == AnimateMaterial.AnimationType.OUT)
            leftTouchRect.set(leftThumbRect.left - pre_touch_offset, leftThumbRect.top - top_touch_offset, leftThumbRect.right + pos_touch_offset, leftThumbRect.bottom + top_touch_offset);
        if (animationType == AnimateMaterial.AnimationType.FREE || animationType == AnimateMaterial.AnimationType.IN)
            rightTouchRect.set(rightThumbRect.left - pos_touch_offset, rightThumbRect.top - top_touch_offset, rightThumbRect.right + pre_touch_offset, rightThumbRect.bottom + top_touch_offset);

        updateThumbState();
    }

    @Override
    protected void updateThumbState() {
        if (animationType == AnimateMaterial.AnimationType.IN) {
            rightThumb = context.getResources().getDrawable(R.mipmap.anim_ctrl_in);
        }
        if (animationType == AnimateMaterial.AnimationType.OUT) {
            leftThumb = context.getResources().getDrawable(R.mipmap.anim_ctrl_out);
        }
        if (animationType == AnimateMaterial.AnimationType.FREE) {
            leftThumb = context.getResources().getDrawable(R.mipmap.anim_ctrl_free_l);
            rightThumb = context.getResources().getDrawable(R.mipmap.anim_ctrl_free_r);
        }
    }
}
