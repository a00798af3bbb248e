/*
 * An adjustment filter that also carries a name. Its seven adjustment values are sharpen,
 * brightness, contrast, balance, exposure, saturation and vignette. These are written to and read
 * from its own memento type, together with the name. They are also copied onto clones, which are
 * made through instanceCloneMaterial and then filled by onClone.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.core.CloneablePart;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.MyAdjustFilterMaterialMeo;

/**
 * 调节滤镜素材
 */
public class MyAdjustFilterMaterial extends AdjustFilterMaterial {
    /**
     * A label for the filter; it may stay null, and it is saved and restored through the memento.
     */
    private String name;

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new MyAdjustFilterMaterial();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        // The values are stored only when the memento is the type returned by
        // instanceCreateMemento; other memento types get only the base class's data.
        if (materialPartMeo instanceof MyAdjustFilterMaterialMeo) {
            MyAdjustFilterMaterialMeo myAdjustFilterMaterialMeo = (MyAdjustFilterMaterialMeo) materialPartMeo;

            myAdjustFilterMaterialMeo.setSharpenProgress(getSharpenProgress());
            myAdjustFilterMaterialMeo.setBrightnessProgress(getBrightnessProgress());
            myAdjustFilterMaterialMeo.setContrastProgress(getContrastProgress());
            myAdjustFilterMaterialMeo.setBalanceProgress(getBalanceProgress());
            myAdjustFilterMaterialMeo.setExposureProgress(getExposureProgress());
            myAdjustFilterMaterialMeo.setSaturationProgress(getSaturationProgress());
            myAdjustFilterMaterialMeo.setVignetteProgress(getVignetteProgress());
            //名字
            myAdjustFilterMaterialMeo.setName(getName());
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new MyAdjustFilterMaterialMeo();
    }

    @Override
    protected void onClone(BaseMaterial2 baseMaterial2) {
        super.onClone(baseMaterial2);
        // Fills the new instance made by instanceCloneMaterial with this filter's seven adjustment
        // values.
        if (baseMaterial2 instanceof MyAdjustFilterMaterial) {
            MyAdjustFilterMaterial adjustFilterMaterial = (MyAdjustFilterMaterial) baseMaterial2;
            adjustFilterMaterial.setSharpenProgress(getSharpenProgress());
            adjustFilterMaterial.setBrightnessProgress(getBrightnessProgress());
            adjustFilterMaterial.setContrastProgress(getContrastProgress());
            adjustFilterMaterial.setBalanceProgress(getBalanceProgress());
            adjustFilterMaterial.setExposureProgress(getExposureProgress());
            adjustFilterMaterial.setSaturationProgress(getSaturationProgress());
            adjustFilterMaterial.setVignetteProgress(getVignetteProgress());

        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        // Restores the same seven values and the name in the same order they were saved.
        if (materialPartMeo instanceof MyAdjustFilterMaterialMeo) {
            MyAdjustFilterMaterialMeo meo = (MyAdjustFilterMaterialMeo) materialPartMeo;

            setSharpenProgress(meo.getSharpenProgress());
            setBrightnessProgress(meo.getBrightnessProgress());
            setContrastProgress(meo.getContrastProgress());
            setBalanceProgress(meo.getBalanceProgress());
            setExposureProgress(meo.getExposureProgress());
            setSaturationProgress(meo.getSaturationProgress());
            setVignetteProgress(meo.getVignetteProgress());

            setName(meo.getName());
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Goes through clone so a copy made as a cloneable part is built the same way as any other
     * copy.
     */
    @Override
    public CloneablePart clonePart() {
        return clone();
    }

    @Override
    public MyAdjustFilterMaterial clone() {
        // The cast holds because instanceCloneMaterial creates this class.
        return (MyAdjustFilterMaterial) super.clone();
    }
}
