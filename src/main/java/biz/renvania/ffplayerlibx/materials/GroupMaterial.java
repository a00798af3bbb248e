package biz.renvania.ffplayerlibx.materials;

/**
 * 轨道上作为一个片段的一组素材（如幻灯片）；选择时选择其中的子素材
 */
public interface GroupMaterial extends ContainerMaterial {
}
