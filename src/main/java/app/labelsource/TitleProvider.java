package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材标题提供接口
 * 用于获取素材的标题信息
 */
public interface TitleProvider {
    /**
     * 获取素材的标题信息
     * 
     * @param mo 素材对象，类型为 BaseMaterial2
     * @return 返回素材的标题字符串
     */
    String getTitle(BaseMaterial2 mo);
}
