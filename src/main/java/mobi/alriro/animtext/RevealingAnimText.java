/*
 * Fades chars in one at a time in a random order, then fades them all out together. At index 0 the
 * start hook draws a random permutation of slot numbers. Every char then uses its own slot to fix
 * when it starts. Chars and styles use separate permutations. The reported start duration is
 * worked out from the permutation size.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 透明度随机渐变
 */
public class RevealingAnimText extends AnimText {
    /**
     * Random permutation of 0..n−1 that gives each char its fade-in slot. It is only created while
     * null or when the char count changes, so later rebuilds of the same length keep the same order.
     */
    private List<Integer> randoms;
    private List<Integer> container;
    /**
     * Permutation for the style layers, separate from randoms, so styles reveal in a different
     * order from the chars.
     */
    private List<Integer> charRandoms;
    private int temp;
    @Override
    protected void onBuilderStartAnimation(CharAnim animBuilder, int index) {
        // The permutation is built only on the index-0 call, so that call must come first. Values
        // are drawn until an unused one turns up, which gives each slot 0..n−1 exactly once.
        if(index==0&&(randoms==null||randoms.size()!=getCharSize())){
            randoms=new ArrayList<>();
            Random random=new Random();
            for (int i = 0; i < getCharSize(); i++) {
                Integer next;
                do {
                    next = random.nextInt(getCharSize());
                }while (randoms.contains(next));
                randoms.add(next);
            }
        }
        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(animBuilder, "alpha", 0, 255);
        alpha0to1.setDuration(400);
        alpha0to1.setInterpolator(new LinearInterpolator());
        // Slot k fades in linearly from 400·k to 400·k + 400 ms. Example with 5 chars: the last
        // slot runs from 1600 to 2000 ms.
        alpha0to1.setStartDelay(randoms.get(index) * 400);

        animBuilder.addStartAnim(alpha0to1);
        // The reported length is (n + 1)·400 + 1300. Example: 5 chars give 2400 + 1300 = 3700 ms,
        // well after the last fade ends at 2000 ms.
        animBuilder.setStartAnimDuration((randoms.size()+1)*50*8+1200+100);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, final CharAnim.CharStyle style, int index) {
        if(index==0&&(charRandoms==null||charRandoms.size()!=getCharSize())){
            charRandoms=new ArrayList<>();
            Random random=new Random();
            for (int i = 0; i < getCharSize(); i++) {
                Integer next;
                do {
                    next = random.nextInt(getCharSize());
                }while (charRandoms.contains(next));
                charRandoms.add(next);
            }
        }
          ValueAnimator alpha0to1 = ObjectAnimator.ofInt(style, "textAlpha", 0, 255);
          alpha0to1.setDuration(400);
          alpha0to1.setInterpolator(new LinearInterpolator());
          alpha0to1.setStartDelay(charRandoms.get(index)*400);
          style.addStartAnim(alpha0to1);
          style.setStartAnimDuration((charRandoms.size()+1)*50*8+1200+100);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim animBuilder) {
        animBuilder.setAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim animBuilder) {
        // Chars begin invisible until their slot comes round.
        animBuilder.setAlpha(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim animBuilder, int index) {
        // The exit has no delay: every char fades out together in 100 ms.
        ValueAnimator valueAnimator=ObjectAnimator.ofInt(animBuilder,"alpha",255,0);
        valueAnimator.setDuration(100);
        animBuilder.addEndAnim(valueAnimator);
        animBuilder.setEndAnimDuration(100);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator valueAnimator=ObjectAnimator.ofInt(style,"textAlpha",255,0);
        valueAnimator.setDuration(100);
        style.addEndAnim(valueAnimator);
        style.setEndAnimDuration(100);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getStartAnimDuration() {
        // Uses the same formula as the builder, worked out from the current permutation size.
        return (randoms.size()+1)*50*8+1200+100;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return (charRandoms.size()+1)*50*8+1200+100;
    }


}
