/*
 * Keyframe state for the text style: four colors, two alpha values, corner rounding, shadow offset
 * and radius, and a curve value. On each time update it fills the inherited animState, blending
 * toward toState when a later state of the same type exists and otherwise copying its own values.
 * Colors are blended per channel through ArgbEvaluator. The other int fields are interpolated
 * linearly and rounded, and the two floats are interpolated without rounding. copyTo is the single
 * list of all fields and is used both for holding a value and for cloning.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.animation.ArgbEvaluator;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

/**
 * 文字样式状态：颜色按ARGB插值，其余数值线性插值
 */
public class TextState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * One evaluator is shared by every instance. Each call boxes the ints and unboxes the result.
     */
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private int textColor;
    private int shadowColor;
    private int borderColor;
    private int borderAlpha;
    private int bgColor;
    private int bgAlpha;
    private int bgRound;
    private int dxShadow;
    private int dyShadow;
    private float radiusShadow;
    private float curveValue;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    private static int color(int from, int to, float frac) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so a color with a different
        // alpha is faded as well as tinted.
        return (Integer) ARGB.evaluate(frac, from, to);
    }

    private static int lerp(int from, int to, float frac) {
        // The result is rounded to the nearest int. From 0 to 5 at frac 0.5 gives 2.5, which
        // Math.round turns into 3.
        return Math.round(from + (to - from) * frac);
    }

    @Override
    protected void onUpdateToState() {
    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        TextState anim = (TextState) animState;
        // Same rule as in the other states: a later key of the same type is required, and equal
        // timestamps copy instead of dividing by zero.
        if (toState instanceof TextState && keyTimestamp < toState.getKeyTimestamp()) {
            TextState to = (TextState) toState;
            // frac is not clamped. With keys 0 and 400 and time 100, frac is 0.25.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            anim.textColor = color(textColor, to.textColor, frac);
            anim.shadowColor = color(shadowColor, to.shadowColor, frac);
            anim.borderColor = color(borderColor, to.borderColor, frac);
            anim.bgColor = color(bgColor, to.bgColor, frac);
            // The alpha values are plain ints blended by lerp, not passed through the color
            // evaluator.
            anim.borderAlpha = lerp(borderAlpha, to.borderAlpha, frac);
            anim.bgAlpha = lerp(bgAlpha, to.bgAlpha, frac);
            anim.bgRound = lerp(bgRound, to.bgRound, frac);
            anim.dxShadow = lerp(dxShadow, to.dxShadow, frac);
            anim.dyShadow = lerp(dyShadow, to.dyShadow, frac);
            // The shadow radius and curve value stay fractional. At frac 0.25 from 0 to 10 the
            // radius becomes 2.5.
            anim.radiusShadow = radiusShadow + (to.radiusShadow - radiusShadow) * frac;
            anim.curveValue = curveValue + (to.curveValue - curveValue) * frac;
        } else {
            copyTo(anim);
        }
    }

    /**
     * Copies all eleven style fields. A field added to the class has to be added here, or it would
     * be lost both while holding a keyframe and in clone.
     */
    private void copyTo(TextState state) {
        state.textColor = textColor;
        state.shadowColor = shadowColor;
        state.borderColor = borderColor;
        state.borderAlpha = borderAlpha;
        state.bgColor = bgColor;
        state.bgAlpha = bgAlpha;
        state.bgRound = bgRound;
        state.dxShadow = dxShadow;
        state.dyShadow = dyShadow;
        state.radiusShadow = radiusShadow;
        state.curveValue = curveValue;
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new TextState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new TextState();
    }

    @Override
    protected KeyframeState clone() {
        TextState state = new TextState();
        // The clone gets every style value through copyTo, and iniState receives this state's key
        // timestamp.
        copyTo(state);
        state.iniState(keyTimestamp);
        return state;
    }
}
