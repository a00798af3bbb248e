package app.labelsource;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 素材属性基础信息提供接口
 */
public interface MaterialInfoProvider {
    /**
     * 是否被锁定
     */
    boolean isLocked(BaseMaterial2 mo);
    /**
     * 是否对用户可见
     */
    boolean isVisible(BaseMaterial2 mo);

    /**
     * 获取到可用的文本信息
     */
    String getText(BaseMaterial2 mo);
}
