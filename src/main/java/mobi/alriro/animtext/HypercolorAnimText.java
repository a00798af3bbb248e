/*
 * Builds a per-character fade-in and fade-out in which each character's colour blends through
 * seven entries drawn at random from a fixed palette, while its text and border alpha animate
 * alongside. reBuilderAnimation fixes the shared animTime first, and all four builder callbacks
 * then read it to size their animators, so it must be set before they run. Plain characters
 * animate the builder's own properties. Styled characters animate the CharStyle, using textAlpha
 * in place of alpha. Each callback draws its own random offset d, so characters start and finish
 * out of step with one another.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 特效-超彩霓虹
 */
public class HypercolorAnimText extends AnimText {

    /**
     * Length in milliseconds of one character's start or end phase. Only reBuilderAnimation writes
     * it, as half of time, capped at 1000.
     */
    private long animTime;

    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int charIndex) {
        // Fourteen hex colour strings. Seven are drawn with replacement below, so a colour may
        // repeat and the sequence differs on every call.
        String[] startColors = {"#008DFA", "#0003FF",
                "#9000FF", "#FE00FF", "#FF0093",
                "#FF3027", "#FF6926", "#FFC157",
                "#FFFF67", "#00FF39", "#00EC47",
                "#00F8B8", "#00F6E7", "#00CCF0"};

        List<String> colorList = new ArrayList<String>();
        Random random = new Random();

        for (int j = 0; j < 7; j++) {
            colorList.add(startColors[random.nextInt(startColors.length)]);
        }

        String[] colors = colorList.toArray(new String[colorList.size()]);

        // Random.nextInt needs a positive bound, and animTime / 2 is 0 when animTime is below 2.
        // In that case no animators are added for this character.
        if(animTime < 2) return;

        // d lies in [0, animTime / 2), so every animator below runs between animTime / 2 + 1 and
        // animTime ms. Example: animTime 1000 and d 300 give a 700 ms fade-in that starts at once.
        long d = random.nextInt((int) (animTime / 2));

        ValueAnimator colorGradualAnim = ObjectAnimator.ofObject(builder, "colorGradual", new ColorEvaluator(), colors);
        colorGradualAnim.setDuration(animTime - d);
        builder.addStartAnim(colorGradualAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(builder, "alpha", new int[]{0, 255});
        alphaAnim.setDuration(animTime - d);
        builder.addStartAnim(alphaAnim);

        ValueAnimator borderAlphaAnim = ObjectAnimator.ofInt(builder, "borderAlpha", new int[]{0, 255});
        borderAlphaAnim.setDuration(animTime - d);
        builder.addStartAnim(borderAlphaAnim);

        // Reports the shortened length animTime - d rather than animTime, so characters that drew
        // a larger d finish their entrance sooner.
        builder.setStartAnimDuration(animTime - d);
    }

    /**
     * Styled counterpart of the plain start callback. It uses the same random palette and timing,
     * but the animators target the CharStyle and fade textAlpha instead of alpha.
     */
    @Override
    protected void onBuilderStartAnimation(CharAnim builder, CharAnim.CharStyle style, int charIndex) {
        String[] startColors = {"#008DFA", "#0003FF",
                "#9000FF", "#FE00FF", "#FF0093",
                "#FF3027", "#FF6926", "#FFC157",
                "#FFFF67", "#00FF39", "#00EC47",
                "#00F8B8", "#00F6E7", "#00CCF0"};

        List<String> colorList = new ArrayList<String>();
        Random random = new Random();

        for (int j = 0; j < 7; j++) {
            colorList.add(startColors[random.nextInt(startColors.length)]);
        }

        String[] colors = colorList.toArray(new String[colorList.size()]);

        if(animTime < 2) return;

        long d = random.nextInt((int) (animTime / 2));

        ValueAnimator colorGradualAnim = ObjectAnimator.ofObject(style, "colorGradual", new ColorEvaluator(), colors);
        colorGradualAnim.setDuration(animTime - d);
        style.addStartAnim(colorGradualAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(style, "textAlpha", new int[]{0, 255});
        alphaAnim.setDuration(animTime - d);
        style.addStartAnim(alphaAnim);

        ValueAnimator borderAlphaAnim = ObjectAnimator.ofInt(style, "borderAlpha", new int[]{0, 255});
        borderAlphaAnim.setDuration(animTime - d);
        style.addStartAnim(borderAlphaAnim);

        style.setStartAnimDuration(animTime - d);
    }

    /**
     * Mirrors the start phase with alpha running from 255 to 0. Every animator waits d and then
     * runs for animTime - d, so all three end exactly at animTime, which is why the end duration
     * is animTime and not animTime - d. Example: animTime 1000 and d 400 fade out from 400 to 1000
     * ms.
     */
    @Override
    protected void onBuilderEndAnimation(CharAnim builder, int charIndex) {
        String[] startColors = {"#008DFA", "#0003FF",
                "#9000FF", "#FE00FF", "#FF0093",
                "#FF3027", "#FF6926", "#FFC157",
                "#FFFF67", "#00FF39", "#00EC47",
                "#00F8B8", "#00F6E7", "#00CCF0"};

        List<String> colorList = new ArrayList<String>();
        Random random = new Random();

        for (int j = 0; j < 7; j++) {
            colorList.add(startColors[random.nextInt(startColors.length)]);
        }

        String[] colors = colorList.toArray(new String[colorList.size()]);

        if(animTime < 2) return;

        long d = random.nextInt((int) (animTime / 2));

        ValueAnimator colorGradualAnim = ObjectAnimator.ofObject(builder, "colorGradual", new ColorEvaluator(), colors);
        colorGradualAnim.setDuration(animTime - d);
        colorGradualAnim.setStartDelay(d);
        builder.addEndAnim(colorGradualAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(builder, "alpha", new int[]{255, 0});
        alphaAnim.setDuration(animTime - d);
        alphaAnim.setStartDelay(d);
        builder.addEndAnim(alphaAnim);

        ValueAnimator borderAlphaAnim = ObjectAnimator.ofInt(builder, "borderAlpha", new int[]{255, 0});
        borderAlphaAnim.setDuration(animTime - d);
        borderAlphaAnim.setStartDelay(d);
        builder.addEndAnim(borderAlphaAnim);

        builder.setEndAnimDuration(animTime);
    }

    /**
     * Same timing as the plain end callback, applied to the CharStyle's colorGradual, textAlpha
     * and borderAlpha.
     */
    @Override
    protected void onBuilderEndAnimation(CharAnim charAnim, CharAnim.CharStyle style, int charIndex) {
        String[] startColors = {"#008DFA", "#0003FF",
                "#9000FF", "#FE00FF", "#FF0093",
                "#FF3027", "#FF6926", "#FFC157",
                "#FFFF67", "#00FF39", "#00EC47",
                "#00F8B8", "#00F6E7", "#00CCF0"};

        List<String> colorList = new ArrayList<String>();
        Random random = new Random();

        for (int j = 0; j < 7; j++) {
            colorList.add(startColors[random.nextInt(startColors.length)]);
        }

        String[] colors = colorList.toArray(new String[colorList.size()]);

        if(animTime < 2) return;

        long d = random.nextInt((int) (animTime / 2));

        ValueAnimator colorGradualAnim = ObjectAnimator.ofObject(style, "colorGradual", new ColorEvaluator(), colors);
        colorGradualAnim.setDuration(animTime - d);
        colorGradualAnim.setStartDelay(d);
        style.addEndAnim(colorGradualAnim);

        ValueAnimator alphaAnim = ObjectAnimator.ofInt(style, "textAlpha", new int[]{255, 0});
        alphaAnim.setDuration(animTime - d);
        alphaAnim.setStartDelay(d);
        style.addEndAnim(alphaAnim);

        ValueAnimator borderAlphaAnim = ObjectAnimator.ofInt(style, "borderAlpha", new int[]{255, 0});
        borderAlphaAnim.setDuration(animTime - d);
        borderAlphaAnim.setStartDelay(d);
        style.addEndAnim(borderAlphaAnim);

        style.setEndAnimDuration(animTime);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    /**
     * Resting state: no colour gradient, with full text and border alpha.
     */
    @Override
    protected void iniDefaultCharAnimState(CharAnim builder) {
        builder.setColorGradual(null);
        builder.setAlpha(255);
        builder.setBorderAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setColorGradual(null);
        style.setTextAlpha(255);
        style.setBorderAlpha(255);
    }

    /**
     * The start state is also fully opaque. The fade-in comes from the alpha animators, which
     * begin at 0 with no start delay.
     */
    @Override
    protected void iniStartCharAnimState(CharAnim builder) {
        builder.setColorGradual(null);
        builder.setAlpha(255);
        builder.setBorderAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim builder, CharAnim.CharStyle style) {
        style.setColorGradual(null);
        style.setTextAlpha(255);
        style.setBorderAlpha(255);
    }

    @Override
    public long getSuggestedTime() {
        return 2000;
    }

    /**
     * Returns the full animTime, the longest any character's start phase can last, since each
     * character runs for animTime - d.
     */
    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public long getCharStyleStartAnimDuration() {
        return animTime;
    }

    /**
     * Example: time 3000 gives min(1500, 1000) = 1000, and time 800 gives 400. The cap keeps
     * animTime at or below 1000, so the int cast in the builders keeps the value.
     */
    @Override
    public void reBuilderAnimation() {
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }
}
