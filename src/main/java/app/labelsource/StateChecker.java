/*
 * Boolean checks on a given material's state, plus one material-independent enabled flag.
 */
package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 基本状态，属性判断提供接口
 */
public interface StateChecker {
    boolean isRemovable(BaseMaterial2 mo);
    boolean isSelectable(BaseMaterial2 mo);
    boolean isAnimated(BaseMaterial2 mo);
    boolean isEnabled();
}
