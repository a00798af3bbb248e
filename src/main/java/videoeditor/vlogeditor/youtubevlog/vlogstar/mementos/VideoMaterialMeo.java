/*
 * Holds the saved state of a video or picture material: what TextureMaterialMeo keeps, plus two
 * animation builder types, a current one and a default. instanceMaterialObject supplies a new,
 * empty VideoTextureMaterial.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

/**
 * 视频/图片素材的备忘录：纹理的状态加上模板动画类型
 */
public class VideoMaterialMeo extends TextureMaterialMeo {

    private static final long serialVersionUID = 1L;

    private VideoAnimBuilderType animType;

    private VideoAnimBuilderType defaultAnimType;

    @Override
    public VideoTextureMaterial instanceMaterialObject() {
        return new VideoTextureMaterial();
    }

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;
    }

    public VideoAnimBuilderType getDefaultAnimType() {
        return defaultAnimType;
    }

    public void setDefaultAnimType(VideoAnimBuilderType defaultAnimType) {
        this.defaultAnimType = defaultAnimType;
    }
}
