/*
 * Single lookup returning a text label for a given material.
 */
package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 文本标签提供接口
 */
public interface LabelProvider {
    String getLabel(BaseMaterial2 mo);
}
