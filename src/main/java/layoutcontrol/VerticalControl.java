/*
 * A vertical divider handle that, when dragged left or right, moves the right edge of each item
 * linked on its left and the left edge of each item linked on its right. All of them move by one
 * distance, clamped so linked spaces keep their minimum width, and the handle's rectangle then
 * shifts with them. moveLeft and moveRight share a single move routine.
 */
package layoutcontrol;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的控制线：左右拖动时，左侧部件的右边和右侧部件的左边随之移动
 */
public class VerticalControl extends LayoutControl {

    private final List<GestureListener> leftLayouts = new ArrayList<>();

    private final List<GestureListener> rightLayouts = new ArrayList<>();

    public List<GestureListener> getLeftLayouts() {
        return leftLayouts;
    }

    public List<GestureListener> getRightLayouts() {
        return rightLayouts;
    }

    @Override
    public void linkLeft(GestureListener item) {
        addOnce(leftLayouts, item);
    }

    @Override
    public void linkRight(GestureListener item) {
        addOnce(rightLayouts, item);
    }

    /**
     * 控制线右侧的空间（控制线是它们的左边）
     */
    public List<SpaceMaterial> getFirstMaterials() {
        return spacesOf(rightLayouts);
    }

    /**
     * 控制线左侧的空间（控制线是它们的右边）
     */
    public List<SpaceMaterial> getSecondMaterials() {
        return spacesOf(leftLayouts);
    }

    @Override
    public void moveLeft(float dx) {
        move(dx);
    }

    @Override
    public void moveRight(float dx) {
        move(dx);
    }

    private void move(float dx) {
        // Left items are before the line and right items after it, and widths are checked.
        // Example: a left space 120 wide gives lo = -20, so a drag of -50 becomes -20.
        dx = clampMove(dx, leftLayouts, rightLayouts, true);
        if (dx == 0) {
            return;
        }
        for (GestureListener item : leftLayouts) {
            target(item).stretchRight(dx);
        }
        for (GestureListener item : rightLayouts) {
            target(item).stretchLeft(dx);
        }
        locationRect.offset(dx, 0);
    }
}
