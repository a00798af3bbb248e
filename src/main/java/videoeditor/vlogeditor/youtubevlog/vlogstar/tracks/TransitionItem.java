/*
 * Draws the transition marker for one video track's clip, a square icon centered on the clip's
 * right edge and on the track's vertical middle. When a transition material in the same parent
 * overlaps the clip's end, draw shifts the marker left by half the transition's on-screen width
 * and switches to the overlap icon, keeping that state for isOverlapping. setPxTimeScale must run
 * before draw, because it supplies both the icon size and the time-to-pixel factor. hitTest uses
 * the bounds from the last draw, and compareTo sorts markers by clip end time.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import com.fentalix.onlinemusic.R;

import app.bitmap.BitmapUtils;

import utils.DensityUtil;

/**
 * 转场标识
 *
 */
public class TransitionItem implements Comparable {
    protected Context context;
    protected RectF bounds;
    protected RectF tempBounds;
    protected Paint paint;

    protected int alpha = 255;
    protected boolean selected = false;
    protected Bitmap normalIcon; //平常只显示一个方形图标，表示允许转场
    protected Bitmap overlapIcon; //与后面的转场重叠时显示的图标
    protected Bitmap thirdIcon;
    protected Bitmap fourthIcon;

    protected BaseTrack streamer; //标识所属的视频轨道

    protected float pxTimeScale; //像素到时间的缩放比例
    protected int width; // 图标的宽度
    protected int height; // 图标的高度

    protected int spacing; // 图标离片段的距离

    protected boolean overlapping; // 当前是否呈重叠状态

    public TransitionItem(BaseTrack streamer) {
        this.streamer = streamer;
        this.context = TrackConfig.context;
        bounds = new RectF();
        tempBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(alpha);
        normalIcon = BitmapUtils.loadAssetBitmap(context.getResources(), "trans/icon/img_edit_transitions_1.png");
        overlapIcon = BitmapUtils.loadAssetBitmap(context.getResources(), "trans/icon/img_edit_transitions_2.png");
        thirdIcon = BitmapUtils.loadAssetBitmap(context.getResources(), "trans/icon/img_edit_transitions_3.png");
        fourthIcon = BitmapUtils.loadAssetBitmap(context.getResources(), "trans/icon/img_edit_transitions_4.png");
    }

    public int compareEnd(TransitionItem another) {
        // Orders markers by clip end time; the long difference is cast to int, so a gap beyond the
        // int range wraps and can flip the sign.
        return (int) (streamer.getPart().getEndTime() - another.streamer.getPart().getEndTime());
    }

    public void draw(Canvas canvas) {
        //转场标识的位置特殊处理：因为要考虑和在它[前后]的视频片段发生了重叠了没
        float centerX = streamer.getRightValue();
        BaseMaterial2 part = streamer.getPart();
        this.selected = streamer.isSelectButton();

        boolean overlap = false;
        BaseMaterial2 parent = part.getParent();
        // A clip with no parent is never treated as overlapping.
        if (parent != null) {
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                BaseMaterial2 behind = parent.getMaterial(i);
                if (behind instanceof VideoTransitionMaterial) {
                    // A transition counts only if it starts after this clip and contains the point
                    // half its duration before the clip's end, and the first match wins; e.g. at
                    // 100 px per second a 1000 ms transition moves the marker 50 px left.
                    if (behind.getStartTime() > part.getStartTime() && behind.contains(part.getEndTime() - behind.getDuration() / 2)) {
                        overlap = true;
                        centerX -= (float) durationToWidth(behind.getDuration()) / 2f;
                        break;
                    }
                }
            }
        }
        float centerY = streamer.getTopValue() + streamer.getTrackHeight() / 2f;
        // Centers a width by height box on centerX and centerY; both sizes are zero until
        // setPxTimeScale runs.
        bounds.set(
                centerX - width / 2f,
                centerY - height / 2f,
                centerX - width / 2f + width,
                centerY - height / 2f + height
        );

        Bitmap icon = null;
        if (overlap) {
            icon = overlapIcon;
            overlapping = true;
        } else {
            icon = normalIcon;
            overlapping = false;
        }

        canvas.drawBitmap(icon, new Rect(0, 0, normalIcon.getWidth(), normalIcon.getHeight()), bounds, paint);
    }

    public BaseTrack getStreamer() {
        return streamer;
    }

    @Override
    public int compareTo(Object o) { // 用于比较转场标识的先后，主要用于排序
        return compareEnd((TransitionItem) o);
    }

    // 是否交错
    public boolean isOverlapping() {
        return overlapping;
    }

    // 选中检测
    public boolean hitTest(float x, float y) {
        // A fully transparent marker cannot be hit; otherwise the touch area is the last drawn
        // bounds grown by 8dp on every side, and the touch point is truncated to whole pixels.
        if (paint.getAlpha() > 0) {
            RectF tmp = new RectF(bounds);
            int v = DensityUtil.dip2px(context, 8);
            tmp.left -= v;
            tmp.top -= v;
            tmp.right += v;
            tmp.bottom += v;
            return tmp.contains((int) x, (int) y);
        } else {
            return false;
        }
    }

    // 设置透明度
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }


    ////////////////////////////// setters and getters

    protected double durationToWidth(double duration) {
        // pxTimeScale is pixels per second, so 2000 ms at 60 px/s gives 120 px.
        return duration / 1000.0d * pxTimeScale;
    }

    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;
        // The icon size comes from a dimension resource, not from the scale, and the marker is
        // square.
        this.height = (int) context.getResources().getDimension(R.dimen.track_video_trans_size);
        this.width = Math.round(height * 1.0f);
    }
}
