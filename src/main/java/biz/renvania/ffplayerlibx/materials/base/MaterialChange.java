package biz.renvania.ffplayerlibx.materials.base;

/**
 * 素材变化的类型，由素材通知给它的观察者
 */
public enum MaterialChange {
    /** 开始、结束时间变化 */
    TIMING_CHANGE,
    /** 形状变化 */
    SHAPE_CHANGE,
    /** 变换变化 */
    TRANSFORM_CHANGE,
    /** 父素材变化 */
    PARENT_CHANGE,
    /** 子素材数量变化 */
    CHILD_COUNT_CHANGE,
    /** 附加素材数量变化 */
    MATERIALS_COUNT_CHANGE,
    /** 媒体部分变化 */
    MEDIA_PART_CHANGE,
    /** 素材被克隆 */
    CLONE_MATERIAL,
    /** 素材被分割 */
    SPLIT_MATERIAL,
    /** 其他属性变化 */
    UPDATE
}
