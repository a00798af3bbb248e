/*
 * Memento holding a sound effect's name and icon file name; restoring from it creates an
 * AudioEffectMaterial, which then reads both fields back.
 */
package audiomaterials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;

/**
 * 音效素材的备忘录：音效的名称和图标
 */
public class AudioEffectMaterialMeo extends AudioMaterialMeo {

    /**
     * A fixed serial version keeps serialized mementos readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String iconFileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new AudioEffectMaterial();
    }
}
