/*
 * Keyframe state for a border color, width and corner rounding. Each call writes values for a
 * given time into the shared animState. When a later ColorShapeState is linked as toState, width
 * and rounding are interpolated and truncated to int, and the color is blended channel by channel.
 * The default state is white, width 10 and round 0.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class ColorShapeState extends KeyframeState {

    private static final long serialVersionUID = 1L;


    /**
     * 边缘颜色
     */
    private int borderColor;
    /**
     * 边宽
     */
    private int borderWidth;
    /**
     * 圆角
     */
    private int borderRound;

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public void setBorderRound(int borderRound) {
        this.borderRound = borderRound;
    }

    @Override
    protected void onUpdateToState() {

    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null)
            return;
        ColorShapeState animStateT = (ColorShapeState) animState;
        // A strictly later target is required, which keeps the divisor below positive and avoids
        // division by zero.
        if (toState instanceof ColorShapeState && keyTimestamp < toState.getKeyTimestamp()) {
            ColorShapeState toStateT = (ColorShapeState) toState;
            // E.g. key 0, target 400, time 100 gives 0.25; times outside the span give fractions
            // below 0 or above 1.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

            // Blending the packed int directly would mix bits across channels, so colorShade
            // splits the color into channels first.
            animStateT.borderColor = colorShade(borderColor, toStateT.borderColor, frac);
            // E.g. width 10 toward 20 at frac 0.25 is 12.5, truncated to 12.
            animStateT.borderWidth = (int) (borderWidth + (toStateT.borderWidth - borderWidth) * frac);
            animStateT.borderRound = (int) (borderRound + (toStateT.borderRound - borderRound) * frac);
        } else {
            animStateT.borderColor = borderColor;
            animStateT.borderWidth = borderWidth;
            animStateT.borderRound = borderRound;
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new ColorShapeState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        // Unlike AdjustFilterState, this builds a new default object on every call.
        ColorShapeState state = new ColorShapeState();
        state.borderColor = Color.WHITE;
        state.borderWidth = 10;
        state.borderRound = 0;
        return state;
    }

    @Override
    protected KeyframeState clone() {
        // toState is not copied, while iniState gives the clone its own animState and default.
        ColorShapeState state = new ColorShapeState();
        state.borderColor = borderColor;
        state.borderRound = borderRound;
        state.borderWidth = borderWidth;
        state.iniState(this.keyTimestamp);

        return state;
    }


    /**
     * 设置颜色色阶
     *
     * @param srcColor 源色
     * @param toColor  目标色
     * @param part     第几分部分
     * @return int
     */
    private int colorShade(int srcColor, int toColor, float part) {
        // Alpha, red, green and blue are each interpolated on their own, e.g. black to white at
        // part 0.5 gives 127.5 per color channel, truncated to 127, while alpha stays 255.
        int rS = Color.red(srcColor);
        int gS = Color.green(srcColor);
        int bS = Color.blue(srcColor);
        int aS = Color.alpha(srcColor);
        int rE = Color.red(toColor);
        int gE = Color.green(toColor);
        int bE = Color.blue(toColor);
        int aE = Color.alpha(toColor);
        int rC = (int) (rS + (rE - rS) * part);
        int gC = (int) (gS + (gE - gS) * part);
        int bC = (int) (bS + (bE - bS) * part);
        int aC = (int) (aS + (aE - aS) * part);
        return Color.argb(aC, rC, gC, bC);
    }

}
