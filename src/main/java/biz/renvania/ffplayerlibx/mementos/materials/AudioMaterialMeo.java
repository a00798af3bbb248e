/*
 * Memento for an audio material; it adds no fields to MaterialPartMeo and creates a new
 * AudioMaterial when rebuilding.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 音频素材的备忘录
 */
public class AudioMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new AudioMaterial();
    }
}
