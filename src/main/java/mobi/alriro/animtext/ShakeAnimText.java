/*
 * Shakes every character and every style layer along a small diagonal, repeating with a fixed 400
 * ms period whatever the text's time, and builds no end animation. Neighbouring characters start
 * in opposite directions. A layer uses its character's size and index, so it moves with that
 * character.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;

/**
 * The characters keep shaking sideways and up and down while the text shows, each one out of
 * step with its neighbour.
 */
public class ShakeAnimText extends AnimText {

    private static final long PERIOD = 400;

    @Override
    public long getStartAnimDuration() {
        return PERIOD;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return PERIOD;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setOffsetx(0);
        anim.setOffsety(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);
        charStyle.setOffsetY(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        anim.setOffsetx(0);
        anim.setOffsety(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetX(0);
        charStyle.setOffsetY(0);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
        // The amplitude is 6% of the character's size, so a 50 px character moves 3 px. Even
        // indexes take sign 1 and odd indexes take -1.
        float amplitude = anim.getSize() * 0.06f;
        float sign = index % 2 == 0 ? 1 : -1;
        // Five values spread evenly over 400 ms give a step every 100 ms. The y values are the x
        // values with the sign flipped, so with sign 1 the character goes up and right, back, down
        // and left, and back again.
        ObjectAnimator x = ObjectAnimator.ofFloat(anim, "offsetx", 0, sign * amplitude, 0, -sign * amplitude, 0);
        x.setDuration(PERIOD);
        anim.addStartAnim(x);
        ObjectAnimator y = ObjectAnimator.ofFloat(anim, "offsety", 0, -sign * amplitude, 0, sign * amplitude, 0);
        y.setDuration(PERIOD);
        anim.addStartAnim(y);
        anim.setStartAnimDuration(PERIOD);
        anim.setForeverLoopAnim(true);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {
        // This uses the character's size, not the layer's, so the character and its layer shake by
        // the same amount.
        float amplitude = anim.getSize() * 0.06f;
        float sign = index % 2 == 0 ? 1 : -1;
        ObjectAnimator x = ObjectAnimator.ofFloat(charStyle, "offsetX", 0, sign * amplitude, 0, -sign * amplitude, 0);
        x.setDuration(PERIOD);
        charStyle.addStartAnim(x);
        ObjectAnimator y = ObjectAnimator.ofFloat(charStyle, "offsetY", 0, -sign * amplitude, 0, sign * amplitude, 0);
        y.setDuration(PERIOD);
        charStyle.addStartAnim(y);
        charStyle.setStartAnimDuration(PERIOD);
        charStyle.setForeverLoopAnim(true);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
    }
}
