/*
 * Grows each character and each style layer from a size offset of minus its size up to zero while
 * fading in, then shrinks and fades them out at the end. A layer uses its character's size, so
 * both scale together. Every duration derives from animTime, which reBuilderAnimation sets before
 * the inherited rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;

/**
 * Each character grows from nothing to its size while fading in, and shrinks away at the end.
 */
public class ZoomAnimText extends AnimText {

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
        return 1000;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setOffsetSize(0);
        anim.setAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetSize(0);
        charStyle.setTextAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        // These match the first values of the start animators, an offset of -size and an alpha of
        // 0, so the start state and the animation's first frame agree.
        anim.setOffsetSize(-anim.getSize());
        anim.setAlpha(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetSize(-anim.getSize());
        charStyle.setTextAlpha(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        ObjectAnimator size = ObjectAnimator.ofFloat(anim, "offsetSize", -anim.getSize(), 0);
        size.setDuration(animTime);
        // The overshoot interpolator runs past the end value before settling. The offset therefore
        // goes briefly above 0, and the character is drawn a little larger than at rest.
        size.setInterpolator(new OvershootInterpolator());
        anim.addStartAnim(size);
        ObjectAnimator alpha = ObjectAnimator.ofInt(anim, "alpha", 0, 255);
        // The fade takes half the grow time: with an animTime of 500, the character is opaque at
        // 250 ms while it is still growing.
        alpha.setDuration(animTime / 2);
        anim.addStartAnim(alpha);
        anim.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator size = ObjectAnimator.ofFloat(charStyle, "offsetSize", -anim.getSize(), 0);
        size.setDuration(animTime);
        size.setInterpolator(new OvershootInterpolator());
        charStyle.addStartAnim(size);
        ObjectAnimator alpha = ObjectAnimator.ofInt(charStyle, "textAlpha", 0, 255);
        alpha.setDuration(animTime / 2);
        charStyle.addStartAnim(alpha);
        charStyle.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        // No interpolator is set here, so the ObjectAnimator default, accelerating then
        // decelerating, applies. The fade runs the full animTime, as long as the shrink.
        ObjectAnimator size = ObjectAnimator.ofFloat(anim, "offsetSize", 0, -anim.getSize());
        size.setDuration(animTime);
        anim.addEndAnim(size);
        ObjectAnimator alpha = ObjectAnimator.ofInt(anim, "alpha", 255, 0);
        alpha.setDuration(animTime);
        anim.addEndAnim(alpha);
        anim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        ObjectAnimator size = ObjectAnimator.ofFloat(charStyle, "offsetSize", 0, -anim.getSize());
        size.setDuration(animTime);
        charStyle.addEndAnim(size);
        ObjectAnimator alpha = ObjectAnimator.ofInt(charStyle, "textAlpha", 255, 0);
        alpha.setDuration(animTime);
        charStyle.addEndAnim(alpha);
        charStyle.setEndAnimDuration(animTime);
    }

    @Override
    public void reBuilderAnimation() {
        // A time of 1200 gives min(600, 500) = 500 ms; a time of 400 gives 200 ms.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
