/*
 * Memento with no fields of its own whose restore recreates a VoiceoverMaterial rather than a
 * plain audio material.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

/**
 * 录音素材的备忘录
 */
public class VoiceoverMaterialMeo extends AudioMaterialMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new VoiceoverMaterial();
    }
}
