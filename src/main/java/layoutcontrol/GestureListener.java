/*
 * Lets one type stand for every gesture-driven part of a puzzle layout. Every method except
 * getName has an empty default, so each implementer overrides only what it handles. The methods
 * cover the location rect, moving and stretching edges, linking neighbours, space parameters, and
 * event callbacks that pass the item involved.
 */
package layoutcontrol;

import android.graphics.RectF;

/**
 * 拼图布局中可以被手势操作的部件：空间、空间样式和控制线。
 * <p>
 * 每个部件有名字和所在的位置区域；控制线移动时拉伸与它相连的部件的边。
 */
public interface GestureListener {

    /**
     * The only method without a default, so every implementer must supply it.
     */
    String getName();

    default void setLocationRect(RectF rect) {
    }

    /**
     * By default does nothing, so rect keeps whatever the caller put in it.
     */
    default void fillLocationRect(RectF rect) {
    }

    // ======================== 控制线的移动 ========================

    default void moveLeft(float dx) {
    }

    default void moveRight(float dx) {
    }

    default void moveTop(float dy) {
    }

    default void moveBottom(float dy) {
    }

    // ======================== 拉伸一条边 ========================

    default void stretchLeft(float dx) {
    }

    default void stretchRight(float dx) {
    }

    default void stretchTop(float dy) {
    }

    default void stretchBottom(float dy) {
    }

    // ======================== 相连的部件 ========================

    default void linkAbove(GestureListener item) {
    }

    /**
     * The default ignores item, so links are recorded only by implementers that override these
     * methods.
     */
    default void linkBelow(GestureListener item) {
    }

    default void linkLeft(GestureListener item) {
    }

    default void linkRight(GestureListener item) {
    }

    default void attachSpaceItem(GestureListener item) {
    }

    /**
     * Does nothing unless overridden, like attachSpaceItem.
     */
    default void detachSpaceItem(GestureListener item) {
    }

    // ======================== 空间的参数 ========================

    default void setSpaceRadius(float radius) {
    }

    default void setSpaceRatio(float ratio) {
    }

    default void setSpaceScale(float scale) {
    }

    default void setSpaceAlpha(float alpha) {
    }

    default void setSpaceWidth(float width) {
    }

    default void setSpaceHeight(float height) {
    }

    /**
     * Each space-parameter default ignores its value, so calling one on a control line has no
     * effect unless that line overrides it.
     */
    default void setSpaceRotation(float rotation) {
    }

    // ======================== 手势事件 ========================

    default void onSelect(GestureListener item) {
    }

    default void onDeselect(GestureListener item) {
    }

    default void onTouchDown(GestureListener item) {
    }

    /**
     * Each event default ignores the item, so implementers receive only the events they override.
     */
    default void onTouchMove(GestureListener item) {
    }

    default void onTouchUp(GestureListener item) {
    }

    default void onTouchCancel(GestureListener item) {
    }

    default void onEditBegin(GestureListener item) {
    }

    default void onEditEnd(GestureListener item) {
    }

    default void onDragStart(GestureListener item) {
    }

    default void onDragEnd(GestureListener item) {
    }

    default void onScaleStart(GestureListener item) {
    }

    default void onScaleEnd(GestureListener item) {
    }
}
