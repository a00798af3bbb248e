/*
 * Keyframe state for three float brush values: blur radius, pixel size and zoom. The constructor
 * sets the same values as the default state, so the fresh play state from createPlaySate starts at
 * the defaults. Each call writes values for a given time into the shared animState. When a later
 * MaskBrushState is the target, the values are interpolated linearly and kept as floats without
 * truncation. Otherwise this keyframe's own values are copied.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

/**
 * 画笔蒙版状态
 */
public class MaskBrushState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 模糊半径
     */
    private float blurRadius;
    /**
     * 像素大小
     */
    private float pixelSize;
    /**
     * 画笔大小
     */
    private float zoomSize;

    /**
     * Starting values: blur 6, pixel size 0.01, zoom 1.0. A state built without setters matches
     * the default.
     */
    public MaskBrushState() {
        blurRadius=6;
        pixelSize=0.01f;
        zoomSize=1.0f;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    @Override
    protected void onUpdateToState() {

    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null)
            return;
        MaskBrushState animStateT = (MaskBrushState) animState;
        // A strictly later target keeps the divisor positive; an equal timestamp takes the copy
        // branch.
        if (toState instanceof MaskBrushState && keyTimestamp < toState.getKeyTimestamp()) {
            MaskBrushState toStateT = (MaskBrushState) toState;
            // E.g. key 2000, target 4000, time 3000 gives 0.5. Values outside the span extrapolate
            // because frac is not clamped.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            // Stays a float, e.g. blur 6 toward 12 at frac 0.5 gives 9.0.
            animStateT.blurRadius = blurRadius + (toStateT.blurRadius - blurRadius) * frac;
            animStateT.pixelSize = pixelSize + (toStateT.pixelSize - pixelSize) * frac;
            animStateT.zoomSize = zoomSize + (toStateT.zoomSize - zoomSize) * frac;
        } else {
            animStateT.blurRadius = blurRadius;
            animStateT.pixelSize = pixelSize;
            animStateT.zoomSize = zoomSize;
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new MaskBrushState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        // These assignments repeat the values the constructor already set.
        MaskBrushState brushState = new MaskBrushState();
        brushState.blurRadius = 6;
        brushState.pixelSize = 0.01f;
        brushState.zoomSize = 1.0f;
        return brushState;
    }

    @Override
    protected KeyframeState clone() {

        // toState is not copied, so a clone interpolates only after setToState links a target.
        MaskBrushState brushState = new MaskBrushState();
        brushState.blurRadius = this.blurRadius;
        brushState.pixelSize = this.pixelSize;
        brushState.zoomSize = this.zoomSize;
        brushState.iniState(keyTimestamp);
        return brushState;
    }


}
