/*
 * Keyframe state for a mask: radius, rotation angle, line width and a two-element center point.
 * Each call writes values for a given time into the shared animState. With a later MaskState as
 * target, each value and each point component is interpolated linearly as a float. Otherwise this
 * keyframe's own values are copied. The center point array can be shared by reference through its
 * getter and setter, though clone gives the copy its own array.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class MaskState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 蒙版半径
     */
    private float maskRadius;

    /**
     * 蒙版旋转角度
     */
    private float maskAngle;
    /**
     * 边框宽
     */
    private float lineWidth;

    /**
     * 支线的中心点
     */
    private float[] lineCentPoint = new float[2];


    public float getMaskRadius() {
        return maskRadius;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Returns the internal array itself, so a caller that writes to it changes this state.
     */
    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Keeps the caller's array as is, so later changes the caller makes to it show up here.
     */
    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    @Override
    protected void onUpdateToState() {

    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null)
            return;
        MaskState animStateT = (MaskState) animState;
        // A strictly later target keeps the divisor below positive; an equal timestamp takes the
        // copy branch.
        if (toState instanceof MaskState && keyTimestamp < toState.getKeyTimestamp()) {
            MaskState toStateT = (MaskState) toState;
            // E.g. key 0, target 1000, time 250 gives 0.25. The fraction is not clamped.
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            animStateT.maskRadius = maskRadius + (toStateT.maskRadius - maskRadius) * frac;
            // The angle is interpolated as a plain number, e.g. 350 toward 10 at 0.5 gives 180
            // rather than turning through 0.
            animStateT.maskAngle = maskAngle + (toStateT.maskAngle - maskAngle) * frac;
            animStateT.lineWidth = lineWidth + (toStateT.lineWidth - lineWidth) * frac;
            // Writes into animState's own array elements rather than replacing the array, so a
            // reference to the animated point stays current.
            animStateT.lineCentPoint[0] = lineCentPoint[0] + (toStateT.lineCentPoint[0] - lineCentPoint[0]) * frac;
            animStateT.lineCentPoint[1] = lineCentPoint[1] + (toStateT.lineCentPoint[1] - lineCentPoint[1]) * frac;
        } else {
            animStateT.maskRadius = maskRadius;
            animStateT.maskAngle = maskAngle;
            animStateT.lineWidth = lineWidth;
            animStateT.lineCentPoint[0] = lineCentPoint[0];
            animStateT.lineCentPoint[1] = lineCentPoint[1];
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new MaskState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        MaskState maskState = new MaskState();
        maskState.maskAngle = 0;
        maskState.maskRadius = 0;
        // Line width starts at 1000 while radius and angle start at 0.
        maskState.lineWidth = 1000;
        maskState.lineCentPoint = new float[2];
        return maskState;
    }

    @Override
    protected KeyframeState clone() {

        MaskState maskState = new MaskState();
        maskState.maskRadius = this.maskRadius;
        maskState.maskAngle = this.maskAngle;
        maskState.lineWidth = this.lineWidth;
        // Copies both components into a new array so the clone and this state do not share a
        // point.
        maskState.lineCentPoint = new float[]{lineCentPoint[0], lineCentPoint[1]};
        maskState.iniState(keyTimestamp);
        return maskState;
    }
}
