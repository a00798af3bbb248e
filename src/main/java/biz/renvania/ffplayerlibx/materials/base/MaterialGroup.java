package biz.renvania.ffplayerlibx.materials.base;

/**
 * 由一组子素材组成的素材，如根素材、轨道和幻灯片
 */
public interface MaterialGroup extends MaterialContainer {
}
