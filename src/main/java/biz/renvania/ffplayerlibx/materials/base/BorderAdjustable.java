package biz.renvania.ffplayerlibx.materials.base;

/**
 * 可以调整边框（裁剪）的素材
 */
public interface BorderAdjustable extends BorderMovable {
}
