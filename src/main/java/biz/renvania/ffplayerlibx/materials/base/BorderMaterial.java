/*
 * Four edge drags take a signed offset along their axis and return whether the drag was applied.
 */
package biz.renvania.ffplayerlibx.materials.base;

/**
 * 拥有可拖动边框的素材，返回值表示是否处理了这次拖动
 */
public interface BorderMaterial {

    boolean moveLeftBorder(float dx);

    boolean moveRightBorder(float dx);

    boolean moveTopBorder(float dy);

    boolean moveBottomBorder(float dy);
}
