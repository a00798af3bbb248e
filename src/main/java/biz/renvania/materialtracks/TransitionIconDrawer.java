package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;

/**
 * Draws the transition button at the right end of a video track. updateLayout must run first: it
 * checks the parent timeline for a transition over this track's end, records the following track
 * and copies the track top. draw then chooses the add or added icon, shifts it for selection
 * handles and stores the tap area that isHit tests. Instances sort by their track's end time.
 */
public class TransitionIconDrawer implements Comparable {

    protected Context context;

    protected BaseTrack track;

    protected BaseTrack nextTrack;

    protected Paint paint;


    protected Drawable addIcon;
    protected Drawable addedIcon;

    protected Drawable addIconSelected;
    protected Drawable addedIconSelected;

    protected RectF iconRect;


    protected RectF touchRect;
    protected Rect iconBounds;

    protected float topValue;

    protected float iconSpace;
    protected float buttonWidth;
    protected int iconWidth;
    protected int iconTop;
    protected int transSize;
    protected int alpha=255;
    protected boolean selected=false;
    protected boolean added;
    /**
     * 是否存在转场效果
     */
    boolean hasOverlap = false;

    protected float offsetX;

    public TransitionIconDrawer(BaseTrack track) {
        this.track = track;


        context = TrackConfig.context;

        iconRect = new RectF();
        touchRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);


        addIcon = context.getResources().getDrawable(R.mipmap.img_transition_add);
        addIconSelected = addIcon;
        addedIcon = context.getResources().getDrawable(R.mipmap.img_transition_added);
        addedIconSelected = addedIcon;
        transSize = (int) context.getResources().getDimension(R.dimen.track_video_trans_size);
        iconWidth = Math.round(transSize * 1.f);
        iconTop = (int) context.getResources().getDimension(R.dimen.track_video_trans_top);
        iconSpace = context.getResources().getDimension(R.dimen.track_video_trans_space);
        buttonWidth = context.getResources().getDimension(R.dimen.touch_track_button_width) * 0.9f;

        iconBounds = new Rect();
    }

    /**
     * End-time difference truncated to int; a null track on this side compares as equal.
     */
    public int compareByEndTime(TransitionIconDrawer o) {
        if(track==null){
            return 0;
        }
        return (int) (track.getPart().getEndTime() - o.track.getPart().getEndTime());
    }


    public void draw(Canvas canvas) {
        // A zero top means no layout yet, so nothing is drawn and touchRect keeps its last value.
        if (topValue == 0) return;

        // The selected drawables are the same objects as the plain ones, so selection changes only
        // the position; added is updated only when not selected.
        selected = track.isSelectButton();
        Drawable icon = null;
        if (hasOverlap) {
            if (selected) {
                icon = addedIconSelected;
            } else {
                icon = addedIcon;
                added = true;
            }
        } else {
            if (selected) {
                icon = addIconSelected;
            } else {
                icon = addIcon;
                added = false;
            }
        }

        // Example with right edge 500, iconSpace 40, iconWidth 24 and nothing selected: without an
        // overlap the icon sits at 500 + (40 − 24) / 2 = 508, with one at 468. A selected track
        // adds buttonWidth to clear its handle, and a selected next track subtracts it.
        float x = track.getRightValue();

        if (hasOverlap && !track.isSelect()) {
            x -= iconSpace;
        }
        if (hasOverlap && nextTrack != null && nextTrack.isSelect()) {
            x -= iconSpace;
        }
        if (track.isSelect()) {
            x += buttonWidth;
        }
        if (nextTrack != null && nextTrack.isSelect()) {
            x -= buttonWidth;
        }
        x = x + (iconSpace - iconWidth) / 2;

        iconRect.set(x, iconTop - iconTop, x + iconWidth, iconTop -iconTop + transSize);

        // Centers the icon on the track row. iconRect supplies only the horizontal edges and,
        // through its bottom, a height of transSize.
        float top = topValue + track.getTrackHeight() / 2f - transSize / 2f;
        iconBounds.set(Math.round(iconRect.left), Math.round(top), Math.round(iconRect.right), Math.round(top + iconRect.bottom));
        // The tap area is one iconSpace wide around the icon and spans the full track height,
        // larger than the icon itself.
        touchRect.set(iconBounds.centerX() - iconSpace / 2f, topValue, iconBounds.centerX() + iconSpace / 2f, track.getBottomValue());

        icon.setBounds(iconBounds);
        icon.setAlpha(paint.getAlpha());
        icon.draw(canvas);
    }


    public BaseTrack getTrack() {
        return track;
    }

    @Override
    public int compareTo(Object o) {
        return compareByEndTime((TransitionIconDrawer) o);
    }

    /**
     * A zero paint alpha (setAlpha(0)) disables hits. Coordinates are truncated to whole pixels,
     * and the test uses the area from the last draw.
     */
    public boolean isHit(float x, float y) {
        if (paint.getAlpha() > 0) {
            return touchRect.contains((int) x, (int) y);
        }
        return false;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }


    public void updateLayout(List<BaseTrack> tracks, float offsetX) {
        this.offsetX = offsetX;

        MaterialPart part = track.getPart();
        MaterialPart mainTimeLine = part.getParent();

        hasOverlap = false;

        if (mainTimeLine != null) {
            for (int i = 0; i < mainTimeLine.getMaterialSize(); i++) {
                MaterialPart material = mainTimeLine.getMaterial(i);
                if (material instanceof VideoTransitionMaterial) {
                    // A transition counts when it starts after this track starts and contains the
                    // point half its duration before the track end. For example, with track end
                    // 10,000 and a 1,000 ms transition spanning 9,400–10,400, the point 9,500 is
                    // inside.
                    if (material.getStartTime() > part.getStartTime() && material.contains(part.getEndTime() - material.getDuration() / 2)) {
                        hasOverlap = true;
                        break;
                    }
                }
            }
        }

        // The next track is the following list element; a track absent from the list, or last in
        // it, has none.
        int index = tracks.indexOf(track);
        if (index >= 0 && index + 1 < tracks.size()) {
            nextTrack = tracks.get(index + 1);
        } else {
            nextTrack = null;
        }

        topValue = track.getTopValue();
    }
}
