/*
 * Slides each character in from the left by the view width while its alpha rises from 128 to 255,
 * starting each character 100 ms after the one before it. Plain characters drive the builder's
 * alpha and offsetx, styled characters the CharStyle's textAlpha and offsetX. No end animation is
 * built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 特效-向左入场
 */

public class LeftEntryAnimText extends AnimText {

    private CharAnim charAnim;

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int charIndex) {

        charAnim = builder;

        ValueAnimator anim;
        anim = ObjectAnimator.ofInt(builder, "alpha", new int[]{128, 255});
        anim.setDuration(300);
        // Each move lasts 300 ms but starts only 100 ms after the previous one, so up to three
        // characters slide at once.
        anim.setStartDelay(charIndex * 100);
        builder.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(builder, "offsetx", new float[]{-width, 0});
        anim.setDuration(300);
        anim.setStartDelay(charIndex * 100);
        builder.addStartAnim(anim);

        // Example: charIndex 4 waits 400 ms and finishes at 700 ms.
        builder.setStartAnimDuration(charIndex * 100 + 300);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {

        ValueAnimator anim;
        anim = ObjectAnimator.ofInt(style, "textAlpha", new int[]{128, 255});
        anim.setDuration(300);
        anim.setStartDelay(charIndex * 100);
        style.addStartAnim(anim);

        anim = ObjectAnimator.ofFloat(style, "offsetX", new float[]{-width, 0});
        anim.setDuration(300);
        anim.setStartDelay(charIndex * 100);
        style.addStartAnim(anim);

        style.setStartAnimDuration(charIndex * 100 + 300);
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

    @Override
    protected void iniStartCharAnimState(CharAnim builder) {
        // Characters start fully transparent, and the alpha animator then begins at 128.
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
     * Counts 300 ms per character plus 300, so 5 characters give 1800. getSuggestedTime adds a
     * further 1000.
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
