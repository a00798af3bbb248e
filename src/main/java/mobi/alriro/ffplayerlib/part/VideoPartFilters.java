/*
 * Carries one clip's filter choice and seven 0-to-1000 adjustment values. An instance starts at
 * the no-change defaults and is copied with clone, so the copy can be edited on its own.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * The filter and the adjustments of one clip. Every adjustment runs from 0 to 1000, 500 being
 * no change.
 */
public class VideoPartFilters implements Cloneable {

    /**
     * NOFILTER together with every value at 500 is the state of a clip with nothing applied.
     */
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * The setters store any int as given; keeping the values within 0..1000 is up to the callers.
     */
    private int sharpenProgress = 500;
    private int brightnessProgress = 500;
    private int contrastProgress = 500;
    private int balanceProgress = 500;
    private int exposureProgress = 500;
    private int saturationProgress = 500;
    private int vignetteProgress = 500;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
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

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    /**
     * Object.clone copies the seven ints by value and shares the filter type reference, so
     * changing a value on the copy leaves the original untouched.
     */
    @Override
    public VideoPartFilters clone() {
        try {
            return (VideoPartFilters) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; rethrown unchecked so clone
            // needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
