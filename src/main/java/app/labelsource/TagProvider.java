package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材标签提供接口
 * 用于获取素材的标签信息
 */
public interface TagProvider {
    /**
     * 获取素材的标签信息
     * 
     * @param mo 素材对象，类型为 BaseMaterial2
     * @return 返回素材的标签字符串
     */
    String getTag(BaseMaterial2 mo);
}
