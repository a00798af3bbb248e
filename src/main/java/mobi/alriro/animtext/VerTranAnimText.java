/*
 * Slides each character and each style layer vertically by the text's height. At the start they
 * rise from a full height below their place to rest, easing out; at the end they go from rest to a
 * full height above, speeding up. Both halves last animTime, which reBuilderAnimation sets before
 * the inherited rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 上下移动: the text rises into its box from below and leaves through the top.
 */
public class VerTranAnimText extends AnimText {

    /**
     * Length of each half, in and out.
     */
    private long animTime;

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getSuggestedTime() {
        return 1100;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setOffsety(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetY(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        // This matches the first value of the start animator, so the start state and the
        // animation's first frame agree: the text sits a full height below its place, since on the
        // canvas a positive y is downward.
        anim.setOffsety(height);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetY(height);
    }

    @Override
    protected boolean isClipAnimText() {
        // The text moves a full layout height outside its box.
        return true;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        // height is read when the animator is built, so a change of height needs a rebuild. With a
        // height of 120, the character starts 120 px low and slows as it reaches 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(anim, "offsety", height, 0);
        animator.setDuration(animTime);
        animator.setInterpolator(new DecelerateInterpolator());
        anim.addStartAnim(animator);
        anim.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(charStyle, "offsetY", height, 0);
        animator.setDuration(animTime);
        animator.setInterpolator(new DecelerateInterpolator());
        charStyle.addStartAnim(animator);
        charStyle.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        // The animation ends at -height, a full height above the character's place. The
        // accelerating interpolator makes it leave at its fastest.
        ObjectAnimator animator = ObjectAnimator.ofFloat(anim, "offsety", 0, -height);
        animator.setDuration(animTime);
        animator.setInterpolator(new AccelerateInterpolator());
        anim.addEndAnim(animator);
        anim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(charStyle, "offsetY", 0, -height);
        animator.setDuration(animTime);
        animator.setInterpolator(new AccelerateInterpolator());
        charStyle.addEndAnim(animator);
        charStyle.setEndAnimDuration(animTime);
    }

    @Override
    public void reBuilderAnimation() {
        // A time of 2000 gives min(1000, 550) = 550 ms per half; a time of 600 gives 300 ms.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
