/*
 * Picture-in-picture keyframe state with a single alpha value. The play and default states both
 * start at 1.0. Each call writes alpha for a given time into the shared animState. With a later
 * PIPState as target, alpha is interpolated linearly. Otherwise this keyframe's own alpha is
 * copied.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class PIPState extends KeyframeState{

    private static final long serialVersionUID = 1L;
    /**
     * 透明度
     */
    float alpha;

    public PIPState() {
    }

    public PIPState(float alpha) {
        this.alpha=alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    protected void onUpdateToState() {

    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState==null){
            return;
        }
        PIPState animStateT=(PIPState)animState;
        // A strictly later target keeps the divisor positive; an equal timestamp copies alpha as
        // is.
        if (toState instanceof PIPState&&keyTimestamp<toState.getKeyTimestamp()) {
            PIPState toStateT=(PIPState)toState;
            // E.g. key 0, target 500, time 125 gives 0.25, so alpha 1.0 toward 0.0 becomes 0.75.
            float frac=1f*(timeStamp-keyTimestamp)/(toState.getKeyTimestamp()-keyTimestamp);
            animStateT.alpha=alpha+(toStateT.alpha-alpha)*frac;
        }else {
            animStateT.alpha=alpha;
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        // The play state reads 1.0 until the first getAnimState call overwrites it.
        return new PIPState(1.0f);
    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new PIPState(1.0f);
    }

    @Override
    protected KeyframeState clone() {
        // Copies only alpha and the timestamp; toState stays unset on the clone.
        PIPState newState=new PIPState(alpha);
        newState.iniState(keyTimestamp);
        return newState;
    }
}
