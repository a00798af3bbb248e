/*
 * Keyframe state made of three 3x3 matrices, each stored as nine floats in android Matrix order:
 * translation, scale and rotation. On each time update it fills the inherited animState in place.
 * Translation and scale are blended element by element. Rotation is blended by angle along the
 * shorter way round and rebuilt as a pure rotation. When no later state of the same type follows,
 * the three arrays are copied as they are.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Matrix;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

/**
 * 变换状态：平移、缩放、旋转三个矩阵的数值；插值时平移、缩放按数值插值，旋转按角度插值
 */
public class TransformState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    private float[] transMat;

    private float[] scaleMat;

    private float[] rotateMat;

    public TransformState() {
        // Each matrix starts as the identity values read from a new android Matrix.
        this(identity(), identity(), identity());
    }

    /**
     * The arrays are kept as given, not copied, and the getters return them too, so writes through
     * any of these references change this state.
     */
    public TransformState(float[] transMat, float[] scaleMat, float[] rotateMat) {
        this.transMat = transMat;
        this.scaleMat = scaleMat;
        this.rotateMat = rotateMat;
    }

    private static float[] identity() {
        float[] values = new float[9];
        new Matrix().getValues(values);
        return values;
    }

    public float[] getTransMat() {
        return transMat;
    }

    public float[] getScaleMat() {
        return scaleMat;
    }

    public float[] getRotateMat() {
        return rotateMat;
    }

    private static float angle(float[] rotate) {
        // For a rotation by θ, MSKEW_Y holds sin θ and MSCALE_X holds cos θ, so atan2 returns θ in
        // degrees between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(rotate[Matrix.MSKEW_Y], rotate[Matrix.MSCALE_X]));
    }

    @Override
    protected void onUpdateToState() {
    }

    @Override
    protected void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        TransformState anim = (TransformState) animState;
        if (toState instanceof TransformState && keyTimestamp < toState.getKeyTimestamp()) {
            TransformState to = (TransformState) toState;
            float frac = 1f * (timeStamp - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);
            // The anim arrays are written in place, so they must already hold nine entries each.
            for (int i = 0; i < 9; i++) {
                anim.transMat[i] = transMat[i] + (to.transMat[i] - transMat[i]) * frac;
                anim.scaleMat[i] = scaleMat[i] + (to.scaleMat[i] - scaleMat[i]) * frac;
            }
            float from = angle(rotateMat);
            float delta = angle(to.rotateMat) - from;
            // This keeps the turn under 180 degrees. From 170 to -170 the raw delta of -340
            // becomes +20, so at frac 0.5 the angle is 180 rather than 0.
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            Matrix m = new Matrix();
            // setRotate builds a pure rotation about the origin, so any skew or scale held in the
            // rotation arrays is dropped from the blended result.
            m.setRotate(from + delta * frac);
            m.getValues(anim.rotateMat);
        } else {
            // The values are copied into animState's own arrays, so animState never shares arrays
            // with this keyframe.
            System.arraycopy(transMat, 0, anim.transMat, 0, 9);
            System.arraycopy(scaleMat, 0, anim.scaleMat, 0, 9);
            System.arraycopy(rotateMat, 0, anim.rotateMat, 0, 9);
        }
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new TransformState();
    }

    @Override
    protected KeyframeState createDefaultSate() {
        return new TransformState();
    }

    @Override
    protected KeyframeState clone() {
        // The arrays are cloned, so edits to the copy do not reach this keyframe.
        TransformState state = new TransformState(transMat.clone(), scaleMat.clone(), rotateMat.clone());
        state.iniState(keyTimestamp);
        return state;
    }
}
