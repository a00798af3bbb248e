/*
 * Memento that, when restored, recreates an ExtractedAudioMaterial; it adds no fields beyond the
 * base audio memento.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

/**
 * 提取音频素材的备忘录
 */
public class ExtractedAudioMaterialMeo extends AudioMaterialMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new ExtractedAudioMaterial();
    }
}
