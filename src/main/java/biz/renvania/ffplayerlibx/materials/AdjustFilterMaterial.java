/*
 * Holds seven colour-adjustment levels and applies them to video as filter passes. Each level
 * starts at 500, which drawFilter treats as "no change". drawFilter runs one render pass on the
 * shared FilterRenderer for each level that differs from 500. Clones copy the levels through
 * onClone. Snapshots carry them out and back through AdjustFilterMaterialMeo.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.AdjustFilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import render.FilterRenderer;
import render.RenderContext;

/**
 * 调色滤镜
 */

public class AdjustFilterMaterial extends FilterMaterial {

    /**
     * 锐化进度
     */
    private int sharpenProgress;
    /**
     * 亮度进度
     */
    private int brightnessProgress;
    /**
     * 对比度进度
     */
    private int contrastProgress;

    /**
     * 平衡进度
     */
    private int balanceProgress;
    /**
     * 曝光进度
     */
    private int exposureProgress;
    /**
     * 饱和度进度
     */
    private int saturationProgress;
    /**
     * 晕影进度
     */
    private int vignetteProgress;

    /**
     * Resets all seven levels to the neutral value 500, so a freshly initialised material makes
     * drawFilter issue no render passes at all.
     */
    @Override
    protected void onIniMaterial() {
        sharpenProgress = 500;
        brightnessProgress = 500;
        contrastProgress = 500;
        balanceProgress = 500;
        exposureProgress = 500;
        saturationProgress = 500;
        vignetteProgress = 500;
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTime) {

    }

    /**
     * Skips every level still at 500 and renders once per changed level, always in the order
     * sharpen, brightness, contrast, balance, exposure, saturation, vignette. For example,
     * contrast 700 and exposure 300 with the rest at 500 give two context.render calls: contrast
     * first, then exposure.
     */
    @Override
    public void drawFilter(RenderContext context, FilterRenderer filterRenderer) {

        // Each pass sets one value on the renderer and then renders right away, so the renderer's
        // other settings decide what a pass also applies.
        if (sharpenProgress != 500) {
            filterRenderer.setSharpen(sharpenProgress);
            context.render(filterRenderer);
        }
        if (brightnessProgress != 500) {
            filterRenderer.setBrightness(brightnessProgress);
            context.render(filterRenderer);
        }
        if (contrastProgress != 500) {
            filterRenderer.setContrast(contrastProgress);
            context.render(filterRenderer);
        }
        if (balanceProgress != 500) {
            filterRenderer.setBalance(balanceProgress);
            context.render(filterRenderer);
        }
        if (exposureProgress != 500) {
            filterRenderer.setExposure(exposureProgress);
            context.render(filterRenderer);
        }
        if (saturationProgress != 500) {
            filterRenderer.setSaturation(saturationProgress);
            context.render(filterRenderer);
        }
        if (vignetteProgress != 500) {
            filterRenderer.setVignette(vignetteProgress);
            context.render(filterRenderer);
        }

    }

    /**
     * Maps a level linearly onto [min, max], assuming 0..1000 is the level range. For p=750,
     * min=0, max=2 the result is 2*750/1000+0 = 1.5, and the neutral 500 lands on the midpoint.
     * Dividing by 1000.0f keeps the maths in float, so the result is not truncated.
     */
    protected float range(int p, float min, float max) {
        return (max - min) * p / 1000.0f + min;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    /**
     * Narrows the return type for callers; the cast succeeds only when the base class hands back
     * an AdjustFilterMaterial.
     */
    @Override
    public AdjustFilterMaterial clone() {
        return (AdjustFilterMaterial) super.clone();
    }

    @Override
    public AdjustFilterMaterial splitByTime(long splitTime) {
        return (AdjustFilterMaterial) super.splitByTime(splitTime);
    }

    /**
     * Supplies the empty instance that the clone path fills in; onClone then copies the levels
     * into it.
     */
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new AdjustFilterMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AdjustFilterMaterialMeo();
    }

    /**
     * Base state is copied first. The seven levels are copied only when the target really is an
     * AdjustFilterMaterial; any other target keeps just the base copy.
     */
    @Override
    protected void onClone(BaseMaterial2 target) {
        super.onClone(target);
        if (!(target instanceof AdjustFilterMaterial)) {
            return;
        }

        AdjustFilterMaterial copy = (AdjustFilterMaterial) target;
        copy.setSharpenProgress(sharpenProgress);
        copy.setBrightnessProgress(brightnessProgress);
        copy.setContrastProgress(contrastProgress);
        copy.setBalanceProgress(balanceProgress);
        copy.setExposureProgress(exposureProgress);
        copy.setSaturationProgress(saturationProgress);
        copy.setVignetteProgress(vignetteProgress);
    }

    /**
     * The base fields are written before the seven levels. A memento of another type receives only
     * the base fields.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof AdjustFilterMaterialMeo)) {
            return;
        }

        AdjustFilterMaterialMeo adjustMeo = (AdjustFilterMaterialMeo) materialPartMeo;
        adjustMeo.setSharpenProgress(sharpenProgress);
        adjustMeo.setBrightnessProgress(brightnessProgress);
        adjustMeo.setContrastProgress(contrastProgress);
        adjustMeo.setBalanceProgress(balanceProgress);
        adjustMeo.setExposureProgress(exposureProgress);
        adjustMeo.setSaturationProgress(saturationProgress);
        adjustMeo.setVignetteProgress(vignetteProgress);
    }

    /**
     * Restores the base state first and then all seven levels through the setters. A memento that
     * is not an AdjustFilterMaterialMeo leaves the current levels untouched.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof AdjustFilterMaterialMeo)) {
            return;
        }

        AdjustFilterMaterialMeo adjustMeo = (AdjustFilterMaterialMeo) materialPartMeo;
        setSharpenProgress(adjustMeo.getSharpenProgress());
        setBrightnessProgress(adjustMeo.getBrightnessProgress());
        setContrastProgress(adjustMeo.getContrastProgress());
        setBalanceProgress(adjustMeo.getBalanceProgress());
        setExposureProgress(adjustMeo.getExposureProgress());
        setSaturationProgress(adjustMeo.getSaturationProgress());
        setVignetteProgress(adjustMeo.getVignetteProgress());
    }

    /**
     * Setters accept any int without range checks and return this for chaining. Setting a level
     * back to 500 removes its pass from drawFilter.
     */
    public AdjustFilterMaterial setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
        return this;
    }

    public AdjustFilterMaterial setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
        return this;
    }

    public AdjustFilterMaterial setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
        return this;
    }

    public AdjustFilterMaterial setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
        return this;
    }

    public AdjustFilterMaterial setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
        return this;
    }

    public AdjustFilterMaterial setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
        return this;
    }

    public AdjustFilterMaterial setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
        return this;
    }

    @Override
    public String toString() {
        return "AdjustFilterMaterial{" +
                "sharpenProgress=" + sharpenProgress +
                ", brightnessProgress=" + brightnessProgress +
                ", contrastProgress=" + contrastProgress +
                ", balanceProgress=" + balanceProgress +
                ", exposureProgress=" + exposureProgress +
                ", saturationProgress=" + saturationProgress +
                ", vignetteProgress=" + vignetteProgress +
                '}';
    }


}
