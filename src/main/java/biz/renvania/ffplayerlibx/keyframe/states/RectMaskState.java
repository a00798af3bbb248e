/*
 * Keyframe state for the width, height and two scale factors of a mask. On each time update it
 * writes into the inherited animState either a linear blend toward toState or, when no later state
 * of the same type follows, its own values. Clones carry only the four values and the key
 * timestamp.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

/**
 * 有宽高的遮罩（椭圆、五角星、矩形）的大小与缩放状态
 */
public class RectMaskState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    private float width;

    private float height;

    /**
     * Scales start at 1, so a fresh state applies no scaling, while width and height start at 0.
     */
    private float scaleDx = 1f;

    private float scaleDy = 1f;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    @Override
    protected void onUpdateToState() {
    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        RectMaskState anim = (RectMaskState) animState;
        // Blending needs a next state of the same type with a strictly later timestamp. Equal
        // timestamps fall to the copy branch, which avoids dividing by zero below.
        if (toState instanceof RectMaskState && keyTimestamp < toState.getKeyTimestamp()) {
            RectMaskState to = (RectMaskState) toState;
            // frac is not clamped. With keys at 1000 and 2000 and time 1500, frac is 0.5, and a
            // width going from 100 to 200 gives 150. A time of 2500 would extrapolate to 250.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            anim.width = width + (to.width - width) * frac;
            anim.height = height + (to.height - height) * frac;
            anim.scaleDx = scaleDx + (to.scaleDx - scaleDx) * frac;
            anim.scaleDy = scaleDy + (to.scaleDy - scaleDy) * frac;
        } else {
            anim.width = width;
            anim.height = height;
            anim.scaleDx = scaleDx;
            anim.scaleDy = scaleDy;
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new RectMaskState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new RectMaskState();
    }

    @Override
    protected KeyframeState clone() {
        // Only the four values are copied. iniState then receives this state's key timestamp.
        RectMaskState state = new RectMaskState();
        state.width = width;
        state.height = height;
        state.scaleDx = scaleDx;
        state.scaleDy = scaleDy;
        state.iniState(keyTimestamp);
        return state;
    }
}
