/*
 * Adds no behavior of its own; the constructor only runs the BaseMaterial2 initialization.
 */
package biz.renvania.ffplayerlibx.materials.base;

/**
 * 普通素材的基类；子素材和附加素材数量变化时调用onChangedChildCount、onChangedMaterialsCount
 */
public abstract class BaseMaterial extends BaseMaterial2 {

    public BaseMaterial() {
        super();
    }
}
