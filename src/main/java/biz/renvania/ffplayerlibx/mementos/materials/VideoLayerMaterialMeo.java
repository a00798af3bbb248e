/*
 * Adds no fields of its own; instanceMaterialObject returns a new default VideoLayerMaterial on
 * each call.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 视频图层素材的备忘录
 */
public class VideoLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new VideoLayerMaterial();
    }
}
