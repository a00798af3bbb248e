/*
 * Gives text a pop-in effect: every char fades in while the whole text bounces in size, and on
 * exit it fades out while the size wobbles. The start and end hooks add animators to each char or
 * style. The alpha animators act on each char or style, but every scale animator drives the single
 * shared whScale field. onDraw applies that scale to the canvas once and then draws border, shadow
 * and text in separate passes across all chars. After that it draws each style layer the same way.
 * reBuilderAnimation fixes animTime before the base rebuild runs.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹性特效
 */
public class PopUpAnimText extends AnimText {
    /**
     * Uniform canvas scale, applied around the view centre in onDraw. Every char and style adds
     * its own animator on this one field through setWhScale, so all of them write the same value.
     */
    private float whScale = 1f;
    /**
     * Length of each start and end animator, set in reBuilderAnimation to at most 600 ms.
     */
    private long animTime;
    @Override
    protected void onBuilderStartAnimation(CharAnim builder, int index) {
        // The five keyframes are spread evenly over animTime. Size overshoots to 1.3, dips to 0.8,
        // rises to 1.2 and settles at 1. Example for animTime 600: the peaks fall at 150 ms and
        // 450 ms.
        ValueAnimator hScale = ObjectAnimator.ofFloat(this, "whScale", 0.8f,
                1.3f,
                0.8f,
                1.2f,
                1f);
        hScale.setDuration(animTime);

        // Alpha runs from 0 to 255 over the same span as the bounce, so the fade and the bounce
        // end together.
        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(builder, "alpha", 0, 255);
        alpha0to1.setDuration(animTime);

        builder.addStartAnim(hScale);
        builder.addStartAnim(alpha0to1);
        builder.setStartAnimDuration(animTime);
    }

    @Override
    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator hScale = ObjectAnimator.ofFloat(this, "whScale", 0.8f,
                1.3f,
                0.8f,
                1.2f,
                1f);
        hScale.setDuration(animTime);

        // For styles the fade targets the "textAlpha" property rather than "alpha".
        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(style, "textAlpha", 0, 255);
        alpha0to1.setDuration(animTime);
        style.addStartAnim(hScale);
        style.addStartAnim(alpha0to1);
        style.setStartAnimDuration(animTime);
    }

    /**
     * Groups style i of every char under key i, so onDraw can draw one style layer across all
     * chars before the next layer. Chars with a null or empty style list are skipped. The count
     * comes from the longest kept list; a shorter list adds nothing to the layers it lacks.
     */
    private Map<Integer, List<CharAnim.CharStyle>> getIntegerListMap() {
        List<List<CharAnim.CharStyle>> lists = new ArrayList<List<CharAnim.CharStyle>>();
        int count=0;
        for (int i = 0; i < charAnimList.size(); i++) {
            List<CharAnim.CharStyle> charStyles = charAnimList.get(i).getStyleList();
            if(charStyles!=null&&!charStyles.isEmpty()) {
                lists.add(charStyles);
                count=Math.max(count,charStyles.size());
            }
        }
        Map<Integer ,List<CharAnim.CharStyle> > map = new HashMap<Integer, List<CharAnim.CharStyle>>();
        for (int i = 0; i < count; i++) {
            List<CharAnim.CharStyle> styles = new ArrayList<CharAnim.CharStyle>();
            for (int j = 0; j < lists.size(); j++) {
                if (i < lists.get(j).size()) {
                    CharAnim.CharStyle charStyle = lists.get(j).get(i);
                    styles.add(charStyle);
                }
            }
            map.put(i,styles);
        }
        return map;
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim animBuilder) {
        // Both the default and the start state leave alpha at 255. Only the start animator brings
        // a char in from 0.
        animBuilder.setAlpha(255);
    }

    @Override
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim animBuilder) {
        animBuilder.setAlpha(255);
    }

    @Override
    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {
        charStyle.setTextAlpha(255);
    }

    public float getWhScale() {
        return whScale;
    }

    public void setWhScale(float whScale) {
        this.whScale = whScale;
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim animBuilder, int index) {
        // The exit keyframes are 1, 0.8, 1.2 and 0.8, so the scale is left at 0.8 when the
        // animator finishes.
        ValueAnimator hScale = ObjectAnimator.ofFloat(this, "whScale", 1, 0.8f,1.2f,0.8f);
        hScale.setDuration(animTime);

        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(animBuilder, "alpha", 255, 0);
        alpha0to1.setDuration(animTime);

        animBuilder.addEndAnim(hScale);
        animBuilder.addEndAnim(alpha0to1);
        animBuilder.setEndAnimDuration(animTime);
    }

    @Override
    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle style, int index) {
        ValueAnimator hScale = ObjectAnimator.ofFloat(this, "whScale", 1, 0.8f,1.2f,0.8f);
        hScale.setDuration(animTime);

        ValueAnimator alpha0to1 = ObjectAnimator.ofInt(style, "textAlpha", 255, 0);
        alpha0to1.setDuration(animTime);

        style.addEndAnim(hScale);
        style.addEndAnim(alpha0to1);
        style.setEndAnimDuration(animTime);
    }

    @Override
    protected boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        // This 1200 ms caps animTime at 600 ms in reBuilderAnimation.
        return 1200;
    }

    @Override
    public void onDraw(Canvas canvas,  long playTime) {
        // The scale is applied before anything is drawn, so every pass below shares it. It pivots
        // on the centre, so the text grows and shrinks in place.
        canvas.scale(whScale,whScale, width / 2f, height / 2f);

        // All chars are updated for playTime before any drawing. Each layer then goes across every
        // char before the next layer starts, so borders and shadows never cover a neighbouring
        // char's text.
        for (CharAnim charAnim : charAnimList) {
            charAnim.onPreDraw(playTime);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawTextBorder(canvas);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawShadow(canvas);
        }
        for (CharAnim charAnim : charAnimList) {
            charAnim.drawText(canvas);
        }

        // The layer map is rebuilt on every frame. Its keys run from 0 to count−1 with no gaps, so
        // looping over 0..size()−1 visits each layer once.
        Map<Integer, List<CharAnim.CharStyle>> longListMap = getIntegerListMap();
        for (int i = 0; i < longListMap.size(); i++) {
            List<CharAnim.CharStyle> builderStyles = longListMap.get(i);
            if(builderStyles!=null) {
                for (CharAnim.CharStyle charStyle : builderStyles) {
                    // Each style receives itself as the first argument to onPreDraw.
                    charStyle.onPreDraw(charStyle, playTime);
                }
                for (CharAnim.CharStyle charStyle : builderStyles) {
                    charStyle.drawTextBorder(canvas);
                }
                for (CharAnim.CharStyle charStyle : builderStyles) {
                    charStyle.drawShadow(canvas);
                }
                for (CharAnim.CharStyle charStyle : builderStyles) {
                    charStyle.drawText(canvas);
                }
            }
        }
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
        // Example: time 2000 gives min(1000, 600) = 600, and time 800 gives 400. The value is set
        // before super.reBuilderAnimation() because the builder hooks read animTime.
        animTime=Math.min(time /2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }
}
