/*
 * Audio material that carries a sound effect's name and icon file name through cloning and
 * mementos, on top of what the base audio material keeps. Each override calls super first and then
 * handles only these two fields.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 音效的音频素材：记下音效的名称和图标
 */
public class AudioEffectMaterial extends AudioMaterial {

    private String name;

    private String iconFileName;

    public void setName(String name) {
        this.name = name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // Returns a blank instance; onClone copies the fields into it after the base copy.
        return new AudioEffectMaterial();
    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        // The type check lets a clone target of another type keep just the base copy.
        if (material instanceof AudioEffectMaterial) {
            AudioEffectMaterial effectMaterial = (AudioEffectMaterial) material;
            effectMaterial.name = name;
            effectMaterial.iconFileName = iconFileName;
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AudioEffectMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        // Only a memento of the matching type receives the name and icon; others get the base
        // fields alone.
        if (meo instanceof AudioEffectMaterialMeo) {
            AudioEffectMaterialMeo effectMeo = (AudioEffectMaterialMeo) meo;
            effectMeo.setName(name);
            effectMeo.setIconFileName(iconFileName);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (meo instanceof AudioEffectMaterialMeo) {
            AudioEffectMaterialMeo effectMeo = (AudioEffectMaterialMeo) meo;
            name = effectMeo.getName();
            iconFileName = effectMeo.getIconFileName();
        }
    }
}
