package biz.renvania.ffplayerlibx.materials;

/**
 * 依次播放子素材的轨道
 */
public interface TrackMaterial extends ContainerMaterial {
}
