/*
 * Each character fades in from half alpha while offsetSize runs from 0.8 of its text size down to
 * 0 and its x offset from minus half of that to 0. Characters are staggered so their entrances
 * spread over the animation time less 300 ms, each start animator lasting 150 ms; end animators
 * fade text and border to zero in 100 ms. Base characters and style layers keep separate stagger
 * counters, delay and charDelay, which reBuilderAnimation zeroes before the base class walks the
 * characters in index order.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.graphics.Paint;

public class FallAnimText extends AnimText {

    /**
     * Stagger for base characters, raised after each character.
     */
    private long delay;
    /**
     * Stagger for style layers, raised after each layer.
     */
    private long charDelay;
    /**
     * time capped at 1500 ms, set in reBuilderAnimation.
     */
    private long animTime;

    @Override
    public long getCharStyleStartAnimDuration() {
        // Suggested time plus 200 ms, that is 1700 ms; getStartAnimDuration returns the same.
        return getSuggestedTime() + 200;
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime() + 200;
    }

    @Override
    public long getSuggestedTime() {
        return 1500;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setAlpha(255);
        anim.setOffsetSize(0);
        anim.setBorderAlpha(255);

    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
        charStyle.setOffsetSize(0);
        charStyle.setBorderAlpha(255);

    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        // Text and border stay fully transparent until each character's delayed fade-in begins.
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

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
        // No start delay, so all characters fade out together; the end duration is set again after
        // the border animator with the same value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(anim, "alpha", 255, 0);
        objectAnimator.setDuration(100);

        anim.addEndAnim(objectAnimator);
        anim.setEndAnimDuration(100);

        objectAnimator = ObjectAnimator.ofInt(anim, "borderAlpha", 255, 0);
        objectAnimator.setDuration(100);

        anim.addEndAnim(objectAnimator);
        anim.setEndAnimDuration(100);

    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        Paint paint = anim.getPaint();
        int startAlpha = paint.getAlpha();

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(charStyle, "textAlpha", 255, 0);
        objectAnimator.setDuration(100);

        charStyle.addEndAnim(objectAnimator);
        charStyle.setEndAnimDuration(100);


        objectAnimator = ObjectAnimator.ofInt(charStyle, "borderAlpha", 255, 0);
        objectAnimator.setDuration(100);

        charStyle.addEndAnim(objectAnimator);
        charStyle.setEndAnimDuration(100);

    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        Paint paint = anim.getPaint();
        // For example 50 px text gives 40, so offsetSize runs 40 to 0 and offsetx -20 to 0.
        float size = paint.getTextSize() * 0.8f;

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(anim, "alpha",128, 255);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(delay);

        anim.addStartAnim(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(anim, "offsetSize", size, 0);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(delay);

        anim.addStartAnim(objectAnimator);

        // ObjectAnimator finds setters by property name, so "offsetx" targets CharAnim while style
        // layers use "offsetX".
        objectAnimator = ObjectAnimator.ofFloat(anim, "offsetx", -size / 2, 0);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(delay);

        anim.addStartAnim(objectAnimator);

        objectAnimator = ObjectAnimator.ofInt(anim, "borderAlpha",128, 255);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(delay);

        anim.addStartAnim(objectAnimator);


        // Covers this character's delay plus its 150 ms animation.
        anim.setStartAnimDuration(delay + 150);


        // Per-character step is (animTime - 300) / count. Example: time 1000 gives animTime 1000,
        // and 5 characters give 140 ms, so starts at 0, 140, 280, 420 and 560. When animTime is
        // 300 or less the step is not positive and all characters start together.
        long deltaTime = (animTime - 300) / getCharSize();
        if (deltaTime > 0) {
            delay += deltaTime;
        }

    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        Paint paint = anim.getPaint();
        float size = paint.getTextSize() * 0.8f;
        int startAlpha = paint.getAlpha();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(charStyle, "textAlpha", 128,255);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(charDelay);
        charStyle.addStartAnim(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(charStyle, "offsetSize", size, 0);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(charDelay);
        charStyle.addStartAnim(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(charStyle, "offsetX", -size / 2, 0);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(charDelay);
        charStyle.addStartAnim(objectAnimator);

        objectAnimator = ObjectAnimator.ofInt(charStyle, "borderAlpha", 128,255);
        objectAnimator.setDuration(150);
        objectAnimator.setStartDelay(charDelay);
        charStyle.addStartAnim(objectAnimator);
        charStyle.setStartAnimDuration(charDelay + 150);

        // charDelay advances once per layer rather than once per character, so with two layers per
        // character the layer starts step twice as fast per character as the base text.
        long deltaTime = (animTime - 300) / getCharSize();
        if (deltaTime > 0) {
            charDelay += deltaTime;
        }

    }

    @Override
    public void reBuilderAnimation() {
        // Counters are zeroed before super walks the characters, otherwise delays would carry over
        // from the previous build.
        delay = 0;
        charDelay = 0;
        // Set before super so the hooks read the capped value.
        animTime = Math.min(time, getSuggestedTime());
        super.reBuilderAnimation();
    }
}
