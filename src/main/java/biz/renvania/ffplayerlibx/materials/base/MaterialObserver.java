package biz.renvania.ffplayerlibx.materials.base;

/**
 * 素材的观察者
 */
public interface MaterialObserver {

    /**
     * 素材发生变化
     *
     * @param material 发生变化的素材
     * @param change   变化类型
     */
    void onMaterialUpdated(BaseMaterial2 material, MaterialChange change);
}
