package biz.renvania.ffplayerlibx.materials.base;

/**
 * 容纳子素材和附加素材的素材
 */
public interface MaterialContainer extends Material {
}
