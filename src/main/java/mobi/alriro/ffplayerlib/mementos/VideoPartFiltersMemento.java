/*
 * Carries one clip's filter kind and seven slider positions read back from a saved draft. With no
 * setters, the values arrive through Java serialization.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Saved filter and adjustments of a clip. Each adjustment runs from 0 to 1000, 500 being no
 * change.
 */
public class VideoPartFiltersMemento extends ObjectMemento {

    /**
     * A fixed id keeps earlier drafts readable by Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;
    /**
     * Each value is a position on the 0 to 1000 scale. For example, 750 lies halfway between no
     * change at 500 and the top of the range at 1000.
     */
    private int sharpenProgress;
    private int brightnessProgress;
    private int contrastProgress;
    private int balanceProgress;
    private int exposureProgress;
    private int saturationProgress;
    private int vignetteProgress;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }
}
