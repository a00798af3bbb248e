/*
 * Maps a given material to the FillType used as its style.
 */
package app.labelsource;

import app.category.FillType;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 样式填充类型提供接口
 */
public interface StyleProvider {
    FillType getStyle(BaseMaterial2 mo);
}
