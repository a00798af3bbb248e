/*
 * Slides characters in from both sides toward their resting places. Those before the middle start
 * to the left and those after it start to the right, each farther out the farther it is from the
 * middle. Every character fades in over 100 ms and slides over 1100 ms, all starting together with
 * no per-character delay. The gap between starting positions is getCharSize() * 4, so longer texts
 * spread wider. Plain characters use the builder's offsetx and alpha, styled ones the CharStyle's
 * offsetX and textAlpha.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 特效-左右滑入
 */

public class LeftRigthSlideAdmissionAnimText extends AnimText {

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int charIndex) {
        ValueAnimator anim = null;
        // With an even count there is no fixed middle character, so every character moves.
        // Example: 4 characters give a step of 16 and offsets -32, -16, 16 and 32.
        if (getCharSize() % 2 == 0) {
            if (charIndex < getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{-((getCharSize() / 2 - charIndex) * (getCharSize() * 4)), 0});
            } else {
                // The + 1 makes the first right-half character start one step to the right instead
                // of at 0.
                anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{(charIndex - getCharSize() / 2 + 1) * (getCharSize() * 4), 0});
            }
        } else {
            // With an odd count the middle index getCharSize() / 2 stays put. With 5 characters
            // (step 20) the offsets are -40, -20, 0, 20, 40.
            if (charIndex < getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{-((getCharSize() / 2 - charIndex) * (getCharSize() * 4)), 0});
            } else if (charIndex == getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{0, 0});
            } else if (charIndex >= getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{(charIndex - getCharSize() / 2) * (getCharSize() * 4), 0});
            }
        }

        // The 100 ms fade and the 1100 ms slide run concurrently, so characters are fully opaque
        // long before they stop moving.
        ValueAnimator anim2 = ObjectAnimator.ofInt(builder, "alpha", new int[]{0, 255});
        anim2.setDuration(100);
        builder.addStartAnim(anim2);

        if (anim != null) {
            anim.setDuration(1100);
            builder.addStartAnim(anim);
        }

        builder.setStartAnimDuration(getCharSize() * 2000 + 2000);
    }

    /**
     * Styled counterpart using the same offset rules, applied to the CharStyle's offsetX and
     * textAlpha.
     */
    @Override
    protected void onBuilderStartAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {
        ValueAnimator anim = null;
        if (getCharSize() % 2 == 0) {
            if (charIndex < getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{-((getCharSize() / 2 - charIndex) * (getCharSize() * 4)), 0});
            } else {
                anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{(charIndex - getCharSize() / 2 + 1) * (getCharSize() * 4), 0});
            }
        } else {
            if (charIndex < getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{-((getCharSize() / 2 - charIndex) * (getCharSize() * 4)), 0});
            } else if (charIndex == getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{0, 0});
            } else if (charIndex >= getCharSize() / 2) {
                anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{(charIndex - getCharSize() / 2) * (getCharSize() * 4), 0});
            }
        }

        ValueAnimator anim2 = ObjectAnimator.ofInt(style, "textAlpha", new int[]{0, 255});
        anim2.setDuration(100);
        style.addStartAnim(anim2);

        if (anim != null) {
            anim.setDuration(1100);
            style.addStartAnim(anim);
        }

        style.setStartAnimDuration(getCharSize() * 2000 + 2000);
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

    /**
     * Only the vertical offset is reset here. The horizontal offset and alpha are left to the
     * animators.
     */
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

    /**
     * 200 ms per character plus 1300. getStartAnimDuration is the same minus 100, so 4 characters
     * give 2100 and 2000.
     */
    @Override
    public long getSuggestedTime() {
        return getCharSize() * 200 + 1200 + 100;
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime() - 100;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return getSuggestedTime() - 100;
    }
}
