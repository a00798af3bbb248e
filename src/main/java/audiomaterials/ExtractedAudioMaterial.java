/*
 * Audio material for extracted audio that overrides only the two factories, so clones and mementos
 * keep this subtype instead of the base one.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 从视频中提取的音频素材
 */
public class ExtractedAudioMaterial extends AudioMaterial {

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new ExtractedAudioMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new ExtractedAudioMaterialMeo();
    }
}
