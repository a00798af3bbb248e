/*
 * Fades each character, and each of its style layers, in at the start and out at the end, on both
 * the text alpha and the border alpha. Start states set alpha 0, the first value of each fade-in,
 * and default states set 255. All fades share animTime, which reBuilderAnimation works out before
 * the inherited rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

/**
 * The whole text fades in at the start and out at the end.
 */
public class FaderAnimText extends AnimText {

    /**
     * Length of each fade: half the time, at most half the suggested time.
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
        return 1000;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setAlpha(255);
        anim.setBorderAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        anim.setAlpha(0);
        anim.setBorderAlpha(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(0);
        charStyle.setBorderAlpha(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    /**
     * The character's text alpha is driven as "alpha" through setAlpha, while a layer's is driven
     * as "textAlpha". Both setters take an int, as ofInt needs.
     */
    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        addFade(anim, "alpha", 0, 255, true);
        addFade(anim, "borderAlpha", 0, 255, true);
        anim.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        addFade(charStyle, "textAlpha", 0, 255, true);
        addFade(charStyle, "borderAlpha", 0, 255, true);
        charStyle.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        addFade(anim, "alpha", 255, 0, false);
        addFade(anim, "borderAlpha", 255, 0, false);
        anim.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        addFade(charStyle, "textAlpha", 255, 0, false);
        addFade(charStyle, "borderAlpha", 255, 0, false);
        charStyle.setEndAnimDuration(animTime);
    }

    /**
     * Both a CharAnim and a CharStyle pass through here, since both are AnimatedGlyph. The
     * property name must match a setter on the actual target.
     */
    private void addFade(AnimatedGlyph target, String property, int from, int to, boolean start) {
        ObjectAnimator animator = ObjectAnimator.ofInt(target, property, from, to);
        animator.setDuration(animTime);
        if (start) {
            target.addStartAnim(animator);
        } else {
            target.addEndAnim(animator);
        }
    }

    @Override
    public void reBuilderAnimation() {
        // A time of 600 gives min(300, 500) = 300 ms per fade; a time of 4000 gives 500 ms.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
