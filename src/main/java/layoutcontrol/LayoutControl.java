/*
 * Shared base for drag handles. It keeps a name and a touch rectangle whose edges can be stretched
 * directly, and it supplies static helpers for subclasses to use during a drag. The horizontal and
 * vertical handles clamp the drag with clampMove so linked spaces keep MIN_SPACE_SIZE. They then
 * pick the object whose edge should move with target, and gather linked spaces with spacesOf.
 * addOnce builds their link lists without nulls or duplicates.
 */
package layoutcontrol;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制线的公共部分：名字、触摸区域，以及拉伸相连部件的边
 */
public abstract class LayoutControl implements GestureListener {

    /**
     * 移动控制线后相连的空间至少保留的大小
     */
    protected static final float MIN_SPACE_SIZE = 100f;

    protected String name;

    /**
     * The touch area is copied in and out with RectF.set, so the caller's rectangle is never held
     * by this handle.
     */
    protected final RectF locationRect = new RectF();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void fillLocationRect(RectF rect) {
        rect.set(locationRect);
    }

    /**
     * Plain containment with no padding; TiltControl overrides this to widen the area.
     */
    public boolean isTouched(float x, float y) {
        return locationRect.contains(x, y);
    }

    @Override
    public void stretchLeft(float dx) {
        locationRect.left += dx;
    }

    @Override
    public void stretchRight(float dx) {
        locationRect.right += dx;
    }

    @Override
    public void stretchTop(float dy) {
        locationRect.top += dy;
    }

    @Override
    public void stretchBottom(float dy) {
        locationRect.bottom += dy;
    }

    /**
     * 空间的边由它的样式拉伸，其他部件自己拉伸
     */
    protected static GestureListener target(GestureListener item) {
        // When a space has a style, its edges are moved through that style rather than on the
        // space itself. A space with a null style, or any other item, is stretched directly.
        if (item instanceof SpaceMaterial && ((SpaceMaterial) item).getSpaceStyle() != null) {
            return ((SpaceMaterial) item).getSpaceStyle();
        }
        return item;
    }

    /**
     * Non-space items such as other handles are dropped, so the result can be shorter than the
     * input list.
     */
    protected static List<SpaceMaterial> spacesOf(List<GestureListener> items) {
        List<SpaceMaterial> spaces = new ArrayList<>();
        for (GestureListener item : items) {
            if (item instanceof SpaceMaterial) {
                spaces.add((SpaceMaterial) item);
            }
        }
        return spaces;
    }

    /**
     * contains uses equals, so an item equal to one already linked is also skipped.
     */
    protected static void addOnce(List<GestureListener> items, GestureListener item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * 限制移动距离，使移动后每个相连空间的大小不小于MIN_SPACE_SIZE
     *
     * @param before 移动的边在这些部件的后一边（右、下）
     * @param after  移动的边在这些部件的前一边（左、上）
     */
    protected static float clampMove(float d, List<GestureListener> before, List<GestureListener> after,
                                     boolean horizontal) {
        RectF rect = new RectF();
        float lo = Float.NEGATIVE_INFINITY;
        float hi = Float.POSITIVE_INFINITY;
        for (GestureListener item : before) {
            if (item instanceof SpaceMaterial) {
                item.fillLocationRect(rect);
                // A before item's far edge moves by d, so its size becomes size + d, and size + d
                // must be at least MIN_SPACE_SIZE. For example, a width of 150 gives lo = -50.
                // Only spaces constrain the move; with no spaces at all, d passes through
                // unchanged.
                lo = Math.max(lo, MIN_SPACE_SIZE - (horizontal ? rect.width() : rect.height()));
            }
        }
        for (GestureListener item : after) {
            if (item instanceof SpaceMaterial) {
                item.fillLocationRect(rect);
                // An after item's near edge moves by d, so its size becomes size - d. A width of
                // 300 gives hi = 200; a drag of 250 is then cut to 200, and a drag of -80 with lo
                // = -50 is raised to -50.
                hi = Math.min(hi, (horizontal ? rect.width() : rect.height()) - MIN_SPACE_SIZE);
            }
        }
        // This happens when the spaces are already too small on both sides, for example before =
        // 80 (lo = 20) and after = 90 (hi = -10). No direction is allowed then, so the move is
        // blocked.
        if (lo > hi) {
            return 0;
        }
        return Math.max(lo, Math.min(hi, d));
    }
}
