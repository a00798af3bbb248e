/*
 * Makes each character hop up by one font spacing and drop back, staggering the hops so they
 * ripple along the text within at most 1200 ms. The two start callbacks keep separate running
 * delays, one for plain characters and one for styled characters. Each call adds one step to its
 * own delay. The stagger therefore depends on the callbacks being made in character order after
 * reBuilderAnimation resets both delays to zero.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 特效-小跳
 */

public class JumpAnimText extends AnimText {

    private long animTime;
    /**
     * Start offset of the next plain character's hop. It grows by (animTime - 200) / getCharSize()
     * per call, and charStyleDelay does the same for styled characters.
     */
    private long delay;
    private long charStyleDelay;

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int charIndex) {

        float offset = builder.getPaint().getFontSpacing() * 1.0f;

        animTime = Math.min(time, getSuggestedTime());

        ValueAnimator anim;
        anim = ObjectAnimator.ofFloat(builder, "offsety", new float[]{0, -offset});
        anim.setDuration(100);
        anim.setStartDelay(delay - 50);
        builder.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(builder, "offsety", new float[]{-offset, 0});
        anim.setDuration(100);
        // The fall begins 100 ms after the rise, once the 100 ms rise is done. The max keeps this
        // delay at 100 or more for the first character, where delay - 50 is negative.
        anim.setStartDelay(Math.max(delay - 50, 0) + 100);
        builder.addStartAnim(anim);

        // Covers the accumulated delay plus both 100 ms moves.
        builder.setStartAnimDuration(delay + 200);

        builder.setForeverLoopAnim(false);

        // Example: time 2000 with 5 characters gives animTime 1200 and a step of (1200 - 200) / 5
        // = 200, so hops begin around 0, 200, 400, 600 and 800 ms. A step of 0 or less leaves the
        // delay unchanged, so all hops coincide.
        long num = (animTime - 200) / getCharSize();
        if (num > 0) {
            delay += num;
        }
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {

        float offset = builder.getPaint().getFontSpacing() * 1.0f;

        animTime = Math.min(time, getSuggestedTime());

        ValueAnimator anim;
        anim = ObjectAnimator.ofFloat(style, "offsetY", new float[]{0, -offset});
        anim.setDuration(100);
        anim.setStartDelay(charStyleDelay - 50);
        style.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(style, "offsetY", new float[]{-offset, 0});
        anim.setDuration(100);
        anim.setStartDelay(Math.max(charStyleDelay - 50, 0) + 100);
        style.addStartAnim(anim);

        style.setStartAnimDuration(charStyleDelay + 200);

        style.setForeverLoopAnim(false);

        long num = (animTime - 200) / getCharSize();
        if (num > 0) {
            charStyleDelay += num;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim builder, int charIndex) {

    }

    @Override
    protected void onBuilderEndAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {

    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim builder) {
        builder.setOffsety(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setOffsetY(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim builder) {
        builder.setOffsety(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setOffsetY(0);
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public void reBuilderAnimation() {
        delay = 0;
        charStyleDelay = 0;
        super.reBuilderAnimation();
    }
}
