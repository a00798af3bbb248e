/*
 * Reveals text one char at a time, left to right, by fading each char's alpha and border alpha.
 * Each start hook gives its char a growing start delay, and each end hook does the same for the
 * fade-out. Chars and styles keep separate delay counters. The counters are shared fields that
 * grow with every call, so the hooks must be called in char order. reBuilderAnimation resets the
 * counters and sets animTime before the base rebuild.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 透明度渐变
 */
public class RevealAnimText extends AnimText {
    /**
     * Half the overall time, capped at 1600 ms. It is divided among the chars to give the stagger
     * step.
     */
    private long animTime;
    /**
     * Start delay for the next char. It grows by one step after each char.
     */
    private long delay;
    /**
     * End delay for the next char's fade-out. It grows by a smaller step than the start delay.
     */
    private long delayEnd;
    private long charDelay;
    private long charDelayEnd;

    @Override
    protected void onBuilderStartAnimation(CharAnim animBuilder,int index ) {
        // Each char fades in over 100 ms once its delay has passed, so its own start lasts delay +
        // 100.
        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(animBuilder, "alpha", 0, 255);
        alpha0to1.setDuration(100);
        alpha0to1.setStartDelay(delay);

        animBuilder.addStartAnim(alpha0to1);
        animBuilder.setStartAnimDuration(delay+100);


        ValueAnimator alpha0to1Border = ObjectAnimator.ofInt(animBuilder, "borderAlpha", 0, 255);
        alpha0to1Border.setDuration(100);
        alpha0to1Border.setStartDelay(delay);

        animBuilder.addStartAnim(alpha0to1Border);
        animBuilder.setStartAnimDuration(delay+100);

        // Example: animTime 1600 with 8 chars gives a step of 200. Char 0 fades in at 0 ms and
        // char 7 at 1400 ms, finishing at 1500 ms. Integer division yields 0 when there are more
        // chars than milliseconds, and then every char starts together.
        long t=animTime/getCharSize();
        if(t>0){
            delay+= t;
        }
    }

    @Override
    protected void onBuilderStartAnimation(final CharAnim anim, final CharAnim.CharStyle style, int index) {
        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(style, "textAlpha", 0, 255);
        alpha0to1.setDuration(100);
        alpha0to1.setStartDelay(charDelay);
        style.addStartAnim(alpha0to1);
        style.setStartAnimDuration(charDelay+100);


        ValueAnimator alpha0toBorderAlpha = ObjectAnimator.ofInt(style, "borderAlpha", 0, 255);
        alpha0toBorderAlpha.setDuration(100);
        alpha0toBorderAlpha.setStartDelay(charDelay);
        style.addStartAnim(alpha0toBorderAlpha);
        style.setStartAnimDuration(charDelay+100);


        // Styles use the same step, but count it in charDelay, so the style layers stagger
        // separately from the chars.
        long t=animTime/getCharSize();
        if(t>0){
            charDelay+=t;
        }
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim animBuilder) {
        animBuilder.setAlpha(255);
        animBuilder.setBorderAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim animBuilder) {
        // Chars start fully hidden, so each stays invisible until its delayed fade begins.
        animBuilder.setAlpha(0);
        animBuilder.setBorderAlpha(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(0);
        charStyle.setBorderAlpha(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim animBuilder,int index ) {
        ValueAnimator alpha255to0 = ObjectAnimator.ofInt(animBuilder, "alpha", 255, 0);
        alpha255to0.setStartDelay(delayEnd);
        alpha255to0.setDuration(50);
        animBuilder.addEndAnim(alpha255to0);

        ValueAnimator alpha255to0Border = ObjectAnimator.ofInt(animBuilder, "borderAlpha", 255, 0);
        alpha255to0Border.setStartDelay(delayEnd);
        alpha255to0Border.setDuration(50);
        animBuilder.addEndAnim(alpha255to0Border);

        // The fade-out step allows for the 100 ms fade-in and the 50 ms fade-out. Example:
        // animTime 1600 with 8 chars gives (800 − 150) / 8 = 81, so the last char starts fading at
        // 567 ms.
        animBuilder.setEndAnimDuration(animTime/2);
        long t=(animTime/2-100-50)/getCharSize();
        if(t>0) {
            this.delayEnd+=t;
        }
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator alpha255to0 = ObjectAnimator.ofInt(style, "textAlpha", 255, 0);
        alpha255to0.setStartDelay(charDelayEnd);
        alpha255to0.setDuration(50);
        style.addEndAnim(alpha255to0);

        ValueAnimator alpha255to0Border = ObjectAnimator.ofInt(style, "borderAlpha", 255, 0);
        alpha255to0Border.setStartDelay(charDelayEnd);
        alpha255to0Border.setDuration(50);
        style.addEndAnim(alpha255to0Border);

        style.setEndAnimDuration(animTime/2);
        long t=(animTime/2-100-50)/getCharSize();
        if(t>0) {
            charDelayEnd+=t;
        }
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 3200;
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }

    @Override
    public void reBuilderAnimation() {
        // The counters go back to zero so that every rebuild staggers again from the first char.
        // Without this, delays would pile up from the previous build.
        delay =0;
        delayEnd=0;
        charDelay=0;
        charDelayEnd=0;
        animTime=Math.min(time /2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }
}
