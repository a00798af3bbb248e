package biz.renvania.ffplayerlibx.materials.base;

/**
 * 素材更新的监听
 */
public interface MaterialUpdateListener extends MaterialObserver {
}
