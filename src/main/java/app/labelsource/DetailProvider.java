package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材详情提供接口
 */
public interface DetailProvider {
    /**
     * 获取素材的图标
     * 
     * @param mo 素材对象，类型为 BaseMaterial2
     */
    String getIcon(BaseMaterial2 mo);

    /**
     * 获取素材的名称（主标题）
     */
    String getDetail(BaseMaterial2 mo);

    /**
     * 获取素材描述（副标题）
     */
    String getSubtitle(BaseMaterial2 mo);
}
