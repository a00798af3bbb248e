/*
 * Audio material for voiceovers; overriding both factories keeps the subtype through clones and
 * mementos, with all state handled by the base class.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 录音（配音）的音频素材
 */
public class VoiceoverMaterial extends AudioMaterial {

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new VoiceoverMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VoiceoverMaterialMeo();
    }
}
