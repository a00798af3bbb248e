/*
 * Scrolls the text continuously from right to left, like a ticker that never stops. Each char and
 * style gets an infinitely repeating horizontal offset animator. The start and default states only
 * reset the vertical offset, and there is no exit animation.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 右进左出循环穿梭
 */
public class RightInLeftOutAnimText extends AnimText {

    @Override
    protected void onBuilderStartAnimation(CharAnim animBuilder, int index) {
        // The offset sweeps from 2·width to −2·width over 5000 ms and repeats forever. Example:
        // width 300 moves from 600 to −600. The width is read when the animator is built, so a
        // later resize needs a rebuild. The char property is "offsetx", while styles use
        // "offsetX".
        ValueAnimator hScale = ObjectAnimator.ofFloat(animBuilder, "offsetx", width*2, -width*2);
        hScale.setDuration(5000);
        hScale.setRepeatCount(ValueAnimator.INFINITE);

        animBuilder.addStartAnim(hScale);
        animBuilder.setStartAnimDuration(5000);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator hScale = ObjectAnimator.ofFloat(style, "offsetX",width*2, -width*2);
        hScale.setDuration(5000);
        hScale.setRepeatCount(ValueAnimator.INFINITE);
        style.addStartAnim(hScale);
        style.setStartAnimDuration(5000);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim animBuilder) {
        // Only the vertical offset is reset. The horizontal offset is left entirely to the
        // repeating animator.
        animBuilder.setOffsety(0);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
       charStyle.setOffsetY(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim animBuilder) {
          animBuilder.setOffsety(0);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setOffsetY(0);
    }

    /**
     * There is no exit animation, so the scroll simply keeps running.
     */
    @Override
    protected void onBuilderEndAnimation(CharAnim animBuilder, int index) {

    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {

    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 5000;
    }

    @Override
    public long getStartAnimDuration() {
        // The reported length matches one 5000 ms pass of the scroll.
        return getSuggestedTime();
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return getSuggestedTime();
    }
}
