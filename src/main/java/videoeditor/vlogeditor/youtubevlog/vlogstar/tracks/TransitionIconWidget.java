/*
 * Draws a transition button on the right end of a clip, but only when that clip and its next
 * sibling both hold VideoTextureMaterial. setPxTimeScale sets the button to a 22dp square and
 * recomputes that adjacency flag, so draw and hitTest do nothing until it has found a video
 * neighbour. draw looks in the parent's materials for a VideoTransitionMaterial that starts after
 * this clip and covers the point half its duration before the clip's end. It then picks one of
 * four bitmaps from that overlap result and the selected state.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import biz.renvania.materialtracks.tracks.BaseTrack;

import app.bitmap.BitmapUtils;

import utils.DensityUtil;

public class TransitionIconWidget extends TransitionItem {

    private boolean hasAdjacentVideo;

    public TransitionIconWidget(BaseTrack track) {
        super(track);

        this.normalIcon = BitmapUtils.loadAssetBitmap(this.context.getResources(), "trans/icon/img_edit_slide_transitions_1.png");
        this.overlapIcon = BitmapUtils.loadAssetBitmap(this.context.getResources(), "trans/icon/img_edit_slide_transitions_2.png");
        this.thirdIcon = BitmapUtils.loadAssetBitmap(this.context.getResources(), "trans/icon/img_edit_slide_transitions_1.png");
        this.fourthIcon = BitmapUtils.loadAssetBitmap(this.context.getResources(), "trans/icon/img_edit_slide_transitions_2.png");
    }

    @Override
    public void draw(Canvas canvas) {

        if (!hasAdjacentVideo) {
            return;
        }

        float closeValue = streamer.getRightValue();
        BaseMaterial2 part = streamer.getPart();
        this.selected = streamer.isSelectButton();
        BaseMaterial2 parent = part.getParent();

        boolean isOverlap = false;
        if (parent != null) {
            int transitionCount = parent.getMaterialSize();
            for (int i = 0; i < transitionCount; ++i) {
                BaseMaterial2 subPart = parent.getMaterial(i);
                // Example: a clip running 0 to 5000 and a transition starting at 4000 with a
                // duration of 1000; the checked time is 5000 - 500 = 4500, which lies inside the
                // transition, so isOverlap is set.
                if (subPart instanceof VideoTransitionMaterial &&
                        subPart.getStartTime() > part.getStartTime() &&
                        subPart.contains(part.getEndTime() - subPart.getDuration() / 2L)) {
                    isOverlap = true;
                    break;
                }
            }
        }

        float topValue = streamer.getTopValue();

        // Despite its name, this is the icon's top edge: half the height above topValue, then 3dp
        // lower, e.g. a height of 66 and 3dp = 9 put it at topValue - 24. Horizontally the icon is
        // centred on the clip's right edge.
        float bottom = topValue - height / 2.0F + DensityUtil.dip2px(context, 3);
        float left = closeValue - width / 2.0F;

        Bitmap displayIcon;
        if (isOverlap) {
            if (this.selected) {
                displayIcon = this.fourthIcon;
            } else {
                displayIcon = this.overlapIcon;
                // overlapping is written only in the unselected branches, so while the clip is
                // selected it keeps the value from the last unselected draw.
                this.overlapping = true;
            }
        } else {
            if (this.selected) {
                displayIcon = this.thirdIcon;
            } else {
                displayIcon = this.normalIcon;
                this.overlapping = false;
            }
        }

        this.bounds.set(left, bottom, left + this.width, bottom + this.height);
        Rect src = new Rect(0, 0, this.normalIcon.getWidth(), this.normalIcon.getHeight());
        canvas.drawBitmap(displayIcon, src, this.bounds, this.paint);
    }


    @Override
    public boolean hitTest(float x, float y) {
        // Without an adjacent video clip the button is never hit, so taps fall through to whatever
        // lies beneath.
        if (!hasAdjacentVideo) {
            return false;
        }
        return super.hitTest(x, y);
    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;

        // 直接设置固定的尺寸（22dp）
        this.height = DensityUtil.dip2px(this.context, 22);

        this.width = Math.round(1.0F * (float) this.height);
        // spacing is half the height, e.g. 33 for a 66px icon.
        this.spacing = this.height / 2;

        // 检查是否有相邻的视频素材
        BaseMaterial2 part = streamer.getPart();
        if (part != null) {
            BaseMaterial2 parent = part.getParent();
            if (parent != null) {
                int index = parent.getIndexOfChild(part);
                // A next child must exist: index 2 in a parent of three children has none, so the
                // flag is cleared. When part or parent is null, the flag keeps its earlier value.
                if (parent.getChildSize() > (index + 1)) {
                    BaseMaterial2 nextPart = parent.getChild(index + 1);
                    hasAdjacentVideo = (part.getMainMaterial() instanceof VideoTextureMaterial) &&
                            (nextPart.getMainMaterial() instanceof VideoTextureMaterial);
                } else {
                    hasAdjacentVideo = false;
                }
            }
        }
    }


}
