/*
 * Animates each character's border colour to blue, one after another with a 100 ms stagger, and
 * marks each character's start animation to loop forever. Each border animator starts 1000 ms plus
 * its stagger in and runs 300 ms; base characters get no end animation and the style-layer hooks
 * inherited from AnimText stay empty.
 */
package mobi.alriro.animtext;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;

public class BorderChaseAnimText extends AnimText {

    /**
     * Stagger in ms added per character; no code here resets it, so each rebuild continues from
     * the previous total.
     */
    private long delay;

    @Override
    public long getCharStyleStartAnimDuration() {
        return 0;
    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime() - 100;
    }

    @Override
    public long getSuggestedTime() {
        // 200 ms per character plus 1300; for example 5 characters give 2300 ms and
        // getStartAnimDuration 2200.
        return 200 * getCharSize() + 1200 + 100;
    }

    /**
     * These one-argument style overloads do not override AnimText's (CharAnim, CharStyle) hooks,
     * which reBuilderAnimation calls instead.
     */
    protected void iniDefaultCharAnimState(CharAnim.CharStyle charStyle) {

    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setOffsety(0);
    }

    protected void iniStartCharAnimState(CharAnim.CharStyle charStyle) {

    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        anim.setOffsety(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    protected void onBuilderEndAnimation(CharAnim.CharStyle charStyle, int index) {

    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {

    }

    protected void onBuilderStartAnimation(CharAnim.CharStyle charStyle, int index) {

    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        // With a single value ofInt animates from the current border colour, and ArgbEvaluator
        // blends each channel instead of interpolating the packed int.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(anim, "borderColor", Color.BLUE);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setDuration(300);
        objectAnimator.setStartDelay(delay + 1000);

        anim.addStartAnim(objectAnimator);


        anim.setUseBorder(true);


        // Same figure as getSuggestedTime.
        anim.setStartAnimDuration(200 * getCharSize() + 1200 + 100);
        anim.setForeverLoopAnim(true);//默认是否开启重复播放
        delay += 100;



    }
}
