/*
 * Builds and drives time-based crop animations for a video clip. The static factory picks a
 * subclass from a VideoAnimBuilderType. builder stores a CropAnimation, and each subclass adds
 * ObjectAnimators that change that object's properties. setCurrentPlayTime seeks every animator to
 * one timeline position and then asks the CropAnimation to rebuild its texture matrix. builder
 * must run before seeking, since until then the animator list is empty and cropAnimation is null.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

public abstract class AnimBuilder {

    protected List<ValueAnimator> animators = new ArrayList<>();
    protected CropAnimation cropAnimation;

    /**
     * Any type without a case here returns null, and NoAnim has no case at all, so callers must
     * handle a null result.
     */
    public static AnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType type) {
        switch (type) {
            case LEFT:
                return new LeftTranAnim();
            case RIGHT:
                return new RightTranAnim();
            case LEFT_TOP:
                return new LeftTopTranAnim();
            case RIGHT_BOTTOM:
                return new RightBottomTranAnim();
            case ZOOM_BIG:
                return new ZoomBigAnim();
            case ZOOM_MIN:
                return new ZoomMinAnim();
        }
        return null;
    }

    public void builder(CropAnimation cropAnimation) {
        this.cropAnimation = cropAnimation;
    }

    /**
     * Settings are applied only for a positive duration; with zero duration the animator keeps its
     * defaults. The linear interpolator makes a seek to time t give a value proportional to t /
     * duration.
     */
    protected void setAnimaror(ValueAnimator animator, CropAnimation cropAnimation) {
        double duration = cropAnimation.getDuration();
        if (duration > 0) {
            animator.setDuration((long) duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(0);
        }
    }

    /**
     * Synchronized so that seeking and the matrix update do not interleave with another seek on
     * the same builder.
     */
    public synchronized void setCurrentPlayTime(long time) {
        if (animators != null) {
            try {
                for (ValueAnimator animator : animators) {
                    // An animator is seeked only once time reaches its start delay, and then to
                    // time minus delay; for example, delay 500 and time 2000 seek to 1500.
                    if (time >= animator.getStartDelay()) {
                        animator.setCurrentPlayTime(time - animator.getStartDelay());
                    }
                }
            } catch (Exception e) {
                // An exception from one seek is printed and stops the loop, but update below still
                // runs with whatever values were set.
                e.printStackTrace();
            }
            if (cropAnimation != null) {
                cropAnimation.update();
            }
        }
    }

}
