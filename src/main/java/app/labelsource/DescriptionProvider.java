package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材描述提供接口
 * 用于获取素材对象的描述信息
 */
public interface DescriptionProvider {

    /**
     * 获取素材的描述信息
     * 
     * @param mo 素材的基础模型对象，类型为 BaseMaterial2
     * @return 返回素材的描述字符串
     */
    String getDescription(BaseMaterial2 mo);
}
