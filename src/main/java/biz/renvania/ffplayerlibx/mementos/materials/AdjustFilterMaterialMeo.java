/*
 * Saves an adjust filter material's settings as seven integer progress values, on top of the
 * filter type and mix inherited from FilterMaterialMeo. instanceMaterialObject supplies the
 * AdjustFilterMaterial object to rebuild, and the stored values are kept here to be applied to it.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * 调节滤镜素材的备忘录
 */
public class AdjustFilterMaterialMeo extends FilterMaterialMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Each progress value is 0 until set, and no range is enforced on any of them here.
     */
    private int brightnessProgress;

    private int contrastProgress;

    private int saturationProgress;

    private int exposureProgress;

    private int sharpenProgress;

    private int balanceProgress;

    private int vignetteProgress;

    /**
     * Returns a new AdjustFilterMaterial built with its no-argument constructor; none of the
     * progress values are passed in.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new AdjustFilterMaterial();
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }
}
