package biz.renvania.ffplayerlibx.materials.base;

/**
 * 可以拖动边框改变形状的素材
 */
public interface BorderMovable extends BorderMaterial {
}
