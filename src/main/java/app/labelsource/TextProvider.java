package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 文字素材属性 信息提供接口
 */
public interface TextProvider {
    /**
     *获取 文本素材的 主文本
     */
    String getPrimaryText(BaseMaterial2 mo);
    /**
     *获取 文本素材的 副文本
     */
    String getSecondaryText(BaseMaterial2 mo);
}
