/*
 * Shows the text with no animation. The start state and the resting state are both fully opaque
 * text and border, no animators are built, and the start lasts zero.
 */
package mobi.alriro.animtext;

/**
 * No animation: every character stays in its resting state for the whole time.
 */
public class DefaultAnimText extends AnimText {

    @Override
    public long getStartAnimDuration() {
        return 0;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim) {
        anim.setAlpha(255);
        anim.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim) {
        anim.setAlpha(255);
        anim.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
        charStyle.setBorderAlpha(255);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    /**
     * Left empty, so characters get no end animators and stay as they are.
     */
    @Override
    protected void onBuilderEndAnimation(CharAnim anim, int index) {
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, int index) {
    }
}
