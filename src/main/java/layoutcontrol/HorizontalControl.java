/*
 * A horizontal divider handle that, when dragged up or down, moves the bottom edge of each item
 * linked above it and the top edge of each item linked below it by one shared distance, then
 * shifts its own touch rectangle by the same amount. Items are registered through linkAbove and
 * linkBelow, which skip null and repeats. moveTop and moveBottom both go through a single move
 * routine, so the drag direction name does not matter.
 */
package layoutcontrol;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平的控制线：上下拖动时，上方部件的下边和下方部件的上边随之移动
 */
public class HorizontalControl extends LayoutControl {

    private final List<GestureListener> topLayouts = new ArrayList<>();

    private final List<GestureListener> bottomLayouts = new ArrayList<>();

    public List<GestureListener> getTopLayouts() {
        return topLayouts;
    }

    public List<GestureListener> getBottomLayouts() {
        return bottomLayouts;
    }

    @Override
    public void linkAbove(GestureListener item) {
        addOnce(topLayouts, item);
    }

    @Override
    public void linkBelow(GestureListener item) {
        addOnce(bottomLayouts, item);
    }

    /**
     * 控制线上方的空间
     */
    public List<SpaceMaterial> getFirstMaterials() {
        return spacesOf(topLayouts);
    }

    /**
     * 控制线下方的空间
     */
    public List<SpaceMaterial> getSecondMaterials() {
        return spacesOf(bottomLayouts);
    }

    @Override
    public void moveTop(float dy) {
        move(dy);
    }

    @Override
    public void moveBottom(float dy) {
        move(dy);
    }

    private void move(float dy) {
        // Top items lie before the line and bottom items after it, so heights are checked
        // (horizontal is false) and each linked space keeps at least MIN_SPACE_SIZE. A result of
        // zero means nothing is stretched and the handle stays put.
        dy = clampMove(dy, topLayouts, bottomLayouts, false);
        if (dy == 0) {
            return;
        }
        for (GestureListener item : topLayouts) {
            target(item).stretchBottom(dy);
        }
        for (GestureListener item : bottomLayouts) {
            target(item).stretchTop(dy);
        }
        // The handle moves only by the clamped distance, so it stays on the edges it just moved.
        locationRect.offset(0, dy);
    }
}
