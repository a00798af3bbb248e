/*
 * Slides each character in from the left by the view width while raising its alpha from 128 to
 * 255, in reverse order. The last character moves first and each earlier one waits 300 ms longer.
 * Plain characters animate the builder's alpha and offsetx, styled ones the CharStyle's textAlpha
 * and offsetX. No end animation is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 向左入场2
 */
public class LeftEntry2AnimText extends AnimText {

    private CharAnim charAnim;

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int charIndex) {
        charAnim = builder;

        ValueAnimator anim;
        anim = ObjectAnimator.ofInt(builder, "alpha", new int[]{128, 255});
        anim.setDuration(300);
        // The delay is (getCharSize() - charIndex - 1) * 300. With 4 characters, index 3 starts at
        // 0 and index 0 at 900 ms.
        anim.setStartDelay((getCharSize() - charIndex - 1) * 300);
        builder.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{-width, 0});
        anim.setDuration(300);
        anim.setStartDelay((getCharSize() - charIndex - 1) * 300);
        builder.addStartAnim(anim);

        // Each character's phase ends with its own 300 ms move, so index 0 of 4 reports 1200.
        builder.setStartAnimDuration((getCharSize() - charIndex - 1) * 300 + 300);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {
        ValueAnimator anim;
        anim = ObjectAnimator.ofInt(style, "textAlpha", new int[]{128, 255});
        anim.setDuration(300);
        anim.setStartDelay((getCharSize() - charIndex - 1) * 300);
        style.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{-width, 0});
        anim.setDuration(300);
        anim.setStartDelay((getCharSize() - charIndex - 1) * 300);
        style.addStartAnim(anim);

        style.setStartAnimDuration((getCharSize() - charIndex - 1) * 300 + 300);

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
        builder.setAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setTextAlpha(255);
    }

    /**
     * Characters start at alpha 0, while the slide-in animator starts from 128.
     */
    @Override
    protected void iniStartCharAnimState(CharAnim builder) {
        builder.setAlpha(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setTextAlpha(0);
    }

    @Override
    public long getSuggestedTime() {
        return getCharSize() * 300 + 300 + 1000;
    }

    /**
     * One 300 ms step beyond the moment the first character finishes at getCharSize() * 300.
     * getSuggestedTime adds a further second on top of this.
     */
    @Override
    public long getStartAnimDuration() {
        return getCharSize() * 300 + 300;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return getCharSize() * 300 + 300;
    }
}
