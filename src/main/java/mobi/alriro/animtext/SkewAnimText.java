/*
 * Skews chars in from the left and out to the right. On entry each char slides from −width to 0
 * while its skew swings from 1 through 0 to −0.8. It then springs back to 0. On exit it slides to
 * 2·width while its skew rises to 0.8. Chars and styles are built the same way, only their offset
 * property names differ. reBuilderAnimation fixes animTime before the base rebuild, and the text
 * is clipped while it moves.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 斜切效果
 */
public class SkewAnimText extends AnimText {
    /**
     * Length of the slide, set in reBuilderAnimation to at most 500 ms.
     */
    private long animTime;

    @Override
    protected void onBuilderStartAnimation(CharAnim animBuilder, int index) {
        // The slide-in decelerates, so each char arrives quickly and then eases into place.
        ValueAnimator offsetx = ObjectAnimator.ofFloat(animBuilder, "offsetx", -width, 0);
        offsetx.setDuration(animTime);
        offsetx.setInterpolator(new DecelerateInterpolator());
        animBuilder.addStartAnim(offsetx);

        // Skew goes 1, 0, −0.8 over animTime. skewBack then starts at animTime and brings −0.8 back to 0
        // over animTime/2, so the two skew animators never overlap.
        ValueAnimator skew = ObjectAnimator.ofFloat(animBuilder, "skew", 1, 0,-0.8f);
        skew.setDuration(animTime);
        animBuilder.addStartAnim(skew);

        ValueAnimator skewBack= ObjectAnimator.ofFloat(animBuilder, "skew",-0.8f, 0);
        skewBack.setDuration(animTime/2);
        skewBack.setStartDelay(animTime);
        animBuilder.addStartAnim(skewBack);
        // The builder reserves 2·animTime, which leaves room for skewBack to end at 1.5·animTime.
        animBuilder.setStartAnimDuration(animTime*2);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator offsetx = ObjectAnimator.ofFloat(style, "offsetX", -width, 0);
        offsetx.setDuration(animTime);
        offsetx.setInterpolator(new DecelerateInterpolator());

        style.addStartAnim(offsetx);

        ValueAnimator skew = ObjectAnimator.ofFloat(style, "skew", 1, 0,-0.8f);
        skew.setDuration(animTime);
        style.addStartAnim(skew);

        ValueAnimator skewBack= ObjectAnimator.ofFloat(style, "skew",-0.8f, 0);
        skewBack.setDuration(animTime/2);
        skewBack.setStartDelay(animTime);
        style.addStartAnim(skewBack);
        style.setStartAnimDuration(animTime*2);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim animBuilder) {
        animBuilder.setOffsetx(0);
        animBuilder.setSkew(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);
        charStyle.setSkew(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim animBuilder) {
        // The start state puts the char at rest, with no offset and no skew.
        animBuilder.setOffsetx(0);
        animBuilder.setSkew(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);
        charStyle.setSkew(0);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim animBuilder, int index) {
        // The slide-out accelerates off to the right over animTime. The skew reaches 0.8 halfway
        // through and stays there until the char leaves.
        ValueAnimator offsetx = ObjectAnimator.ofFloat(animBuilder, "offsetx", 0, width*2);
        offsetx.setDuration(animTime);
        offsetx.setInterpolator(new AccelerateInterpolator());
        animBuilder.addEndAnim(offsetx);

        ValueAnimator skew = ObjectAnimator.ofFloat(animBuilder, "skew", 0, 0.8f);
        skew.setDuration(animTime/2);
        animBuilder.addEndAnim(skew);
        animBuilder.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator offsetx = ObjectAnimator.ofFloat(style, "offsetX", 0, width*2);
        offsetx.setDuration(animTime);
        offsetx.setInterpolator(new AccelerateInterpolator());
        style.addEndAnim(offsetx);

        ValueAnimator skew = ObjectAnimator.ofFloat(style, "skew", 0, 0.8f);
        skew.setDuration(animTime/2);
        style.addEndAnim(skew);
        style.setEndAnimDuration(animTime);
    }

    @Override
    protected boolean isClipAnimText() {
        // Unlike the other effects here, this one returns true.
        return true;
    }

    @Override
    public long getSuggestedTime() {
        return 1000;
    }

    @Override
    public long getStartAnimDuration() {
        // This is the end of skewBack. Example: animTime 500 gives 500 + 250 = 750 ms.
        return animTime+animTime/2;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime+animTime/2;
    }

    @Override
    public void reBuilderAnimation() {
        // Example: time 3000 gives min(1500, 500) = 500. The value is set before
        // super.reBuilderAnimation() because the builder hooks read animTime.
        animTime=Math.min(time /2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }
}
