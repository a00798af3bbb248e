/*
 * A drag handle for a slanted dividing line. A drag is passed to the attached LayoutLine only when
 * it runs along the axis that line moves on. The handle rectangle is then offset by the distance
 * the line actually moved, so it follows the line through any clamping. Hit testing widens the
 * rectangle by the configured touch padding.
 */
package layoutcontrol;

import android.content.Context;

import controldefaults.ControlDefaults;

/**
 * 斜线的控制点：拖动时它的分割线沿移动方向平移，多边形空间随后按新的交点重建
 */
public class TiltControl extends LayoutControl {

    private final ControlDefaults defaults;

    private LayoutLine line;

    public TiltControl(Context context) {
        // The context is not used; this constructor takes the default settings.
        this(ControlDefaults.DEFAULT);
    }

    public TiltControl(ControlDefaults defaults) {
        // A null argument falls back to the default settings, so defaults is never null.
        this.defaults = defaults == null ? ControlDefaults.DEFAULT : defaults;
    }

    public LayoutLine getLine() {
        return line;
    }

    public void setLine(LayoutLine line) {
        this.line = line;
    }

    @Override
    public boolean isTouched(float x, float y) {
        // Every side grows by the padding, and the edges themselves count as hits.
        float padding = defaults.getTouchPadding();
        return x >= locationRect.left - padding && x <= locationRect.right + padding
                && y >= locationRect.top - padding && y <= locationRect.bottom + padding;
    }

    @Override
    public void moveLeft(float dx) {
        moveAlong(dx, false);
    }

    @Override
    public void moveRight(float dx) {
        moveAlong(dx, false);
    }

    @Override
    public void moveTop(float dy) {
        moveAlong(dy, true);
    }

    @Override
    public void moveBottom(float dy) {
        moveAlong(dy, true);
    }

    private void moveAlong(float d, boolean alongY) {
        // A line without a handle, or a drag across the line's movement axis, is ignored.
        if (line == null || line.vertical != alongY) {
            return;
        }
        // The returned distance may be smaller than d, or 0 for a fixed line, because of the range
        // limit.
        float moved = line.moveBy(d);
        if (alongY) {
            locationRect.offset(0, moved);
        } else {
            locationRect.offset(moved, 0);
        }
    }
}
