package biz.renvania.ffplayerlibx.materials;

/**
 * 视频片段：由多个分镜组成的一段视频，分镜从片段的开始时间起依次播放
 */
public class VideoClipMaterial extends SlideMaterial {
}
