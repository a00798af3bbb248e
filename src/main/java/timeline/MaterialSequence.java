/*
 * Holds a list of materials that subclasses rebuild through onUpdateSequence.
 */
package timeline;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材序列基类，保存由子类生成的素材集合
 */
public abstract class MaterialSequence {

    private List<BaseMaterial2> materials = new ArrayList<>();

    public List<BaseMaterial2> getMaterials() {
        return this.materials;
    }

    public void updateSequence() {
        // The same list object is refilled, so a reference from getMaterials sees the new
        // contents; a null result makes addAll throw.
        this.materials.clear();
        this.materials.addAll(onUpdateSequence());
    }

    public abstract List onUpdateSequence();
}
