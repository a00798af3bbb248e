/*
 * Slides each character and each of its style layers in from one layout width to the left,
 * decelerating to rest, and out by the same distance to the right with acceleration. All
 * characters move together with no stagger, each leg taking half the requested time, capped at 550
 * ms. isClipAnimText returns true, so the base class marks the text as clipped on each rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 左右移动
 */
public class HorTranAnimText extends AnimText {

    /**
     * Length of each slide leg in ms, set by reBuilderAnimation before the hooks run.
     */
    private long animTime;

    @Override
    public long getCharStyleStartAnimDuration() {
        // Same as the start leg length.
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
        anim.setOffsetx(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);

    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        // Start state is offset 0; the -width starting value applies once the start animator runs.
        anim.setOffsetx(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return true;
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        // Moves from 0 to +width, a full layout width rightwards; width comes from initAnimText or
        // setWidth.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(anim, "offsetx", 0, width);
        objectAnimator.setDuration(animTime);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        anim.addEndAnim(objectAnimator);
        anim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(charStyle, "offsetX", 0, width);
        objectAnimator.setDuration(animTime);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        charStyle.addEndAnim(objectAnimator);
        charStyle.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(anim, "offsetx", -width, 0);
        objectAnimator.setDuration(animTime);
        anim.addStartAnim(objectAnimator);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        anim.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(charStyle, "offsetX", -width, 0);
        objectAnimator.setDuration(animTime);
        charStyle.addStartAnim(objectAnimator);
        objectAnimator.setInterpolator(new DecelerateInterpolator());

        charStyle.setStartAnimDuration(animTime);
    }

    @Override
    public void reBuilderAnimation() {
        // Half of time, capped at half of 1100; for example time 3000 gives 550 ms per leg and
        // time 800 gives 400. It must be set before super, whose hooks read it.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
