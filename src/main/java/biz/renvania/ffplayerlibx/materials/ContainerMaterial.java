package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;

/**
 * 子素材可以被编辑替换的容器素材：根素材、轨道和幻灯片
 */
public interface ContainerMaterial extends MaterialGroup {
}
