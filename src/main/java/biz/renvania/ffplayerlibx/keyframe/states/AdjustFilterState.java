/*
 * Keyframe state holding seven integer adjustment values. Each call writes values for a given time
 * into the shared animState. When toState is an AdjustFilterState with a later timestamp, the
 * values are interpolated linearly toward it. Otherwise this keyframe's own values are copied
 * unchanged. The default state sets every value to 500. clone copies the values and reruns
 * iniState, so the copy gets its own animState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

/**
 * 调节滤镜状态
 */
public class AdjustFilterState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * Plain ints with no range enforced in this class; the default state uses 500 for each.
     */
    protected int sharpenProgress;
    protected int brightnessProgress;
    protected int contrastProgress;
    protected int exposureProgress;
    protected int saturationProgress;
    protected int balanceProgress;
    protected int vignetteProgress;

    @Override
    protected void onUpdateToState() {

    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        // animState is null until iniState has run, and then nothing is written.
        if (animState==null){
            return;
        }

        AdjustFilterState animStateT=(AdjustFilterState)animState;
        // Requiring a strictly later target keeps the divisor positive, so an equal timestamp
        // never divides by zero and takes the copy branch.
        if (toState instanceof AdjustFilterState&&keyTimestamp<toState.getKeyTimestamp()) {
            AdjustFilterState toStateT=(AdjustFilterState)toState;
            // E.g. key 1000, target 3000, time 2000 gives 0.5. frac is not clamped, so times
            // outside the span extrapolate past either end.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            // The int cast truncates toward zero, e.g. 500 + (700 - 500) * 0.25 gives 550, and 500
            // + (501 - 500) * 0.5 = 500.5 gives 500.
            animStateT.sharpenProgress = (int)(sharpenProgress+(toStateT.sharpenProgress -sharpenProgress)*frac);
            animStateT.brightnessProgress = (int)(brightnessProgress+(toStateT.brightnessProgress -brightnessProgress)*frac);
            animStateT.contrastProgress = (int)(contrastProgress+(toStateT.contrastProgress -contrastProgress)*frac);
            animStateT.balanceProgress = (int)(balanceProgress+(toStateT.balanceProgress -balanceProgress)*frac);
            animStateT.exposureProgress = (int)(exposureProgress+(toStateT.exposureProgress -exposureProgress)*frac);
            animStateT.saturationProgress = (int)(saturationProgress+(toStateT.saturationProgress -saturationProgress)*frac);
            animStateT.vignetteProgress = (int)(vignetteProgress+(toStateT.vignetteProgress -vignetteProgress)*frac);
        }else {
            // With no usable later keyframe the values hold steady at this keyframe's own.
            animStateT.sharpenProgress = sharpenProgress;
            animStateT.brightnessProgress = brightnessProgress;
            animStateT.contrastProgress = contrastProgress;
            animStateT.balanceProgress = balanceProgress;
            animStateT.exposureProgress = exposureProgress;
            animStateT.saturationProgress = saturationProgress;
            animStateT.vignetteProgress = vignetteProgress;
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        // onUpdateAnimTime interpolates with a plain linear fraction and uses no Interpolator.
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new AdjustFilterState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        // Returns the existing default if there is one, so repeated iniState calls keep a single
        // default object per instance.
        if (defValueSate != null) {
            return defValueSate;
        }
        AdjustFilterState state=new AdjustFilterState();
        state.sharpenProgress=500;
        state.brightnessProgress=500;
        state.contrastProgress=500;
        state.balanceProgress=500;
        state.exposureProgress=500;
        state.saturationProgress=500;
        state.vignetteProgress=500;
        return state;
    }

    @Override
    protected KeyframeState clone() {
        // toState is not copied, so the clone interpolates only after a new target is linked with
        // setToState.
        AdjustFilterState state=new AdjustFilterState();
        state.sharpenProgress = this.sharpenProgress;
        state.brightnessProgress = this.brightnessProgress;
        state.contrastProgress = this.contrastProgress;
        state.balanceProgress = this.balanceProgress;
        state.exposureProgress = this.exposureProgress;
        state.saturationProgress = this.saturationProgress;
        state.vignetteProgress = this.vignetteProgress;
        // Runs after the fields are set; iniState does not touch the adjustment values and only
        // creates the default and play states.
        state.iniState(keyTimestamp);
        return state;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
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
