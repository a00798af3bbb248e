/*
 * Gives every space child of the layout a linear fade-in alpha animation, then stretches each
 * animation's end by one of three delays picked at random. The time and effect steps do nothing,
 * so the spaces keep their existing delays. The duration is fixed at the longest possible
 * animation end.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.Random;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public class FadeBuilder extends LayoutTemplateBuilder {

    private Random random = new Random();

    public FadeBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    @Override
    protected long getLargeDelayTime() {
        return 650;
    }

    @Override
    protected long getMediumDelayTime() {
        return 450;
    }

    @Override
    protected long getSmallDelayTime() {
        return 250;
    }

    @Override
    public long getDefLayoutAddTime() {
        return 900;
    }

    @Override
    public void buildAboutTime() {

    }

    @Override
    public void buildAboutAnimate() {
        // 为每个Space添加一个入场动画
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;
                //入场动画
                AnimateMaterial inAnim = new AnimateMaterial();

                //透明度
                Path alphaPath = new Path();
                // The curve runs from (0,1) down to (0,1)'s opposite corner (1,0), then stays at 0
                // out to x = 1.1 before closing.
                alphaPath.moveTo(0, 1);
                alphaPath.lineTo(1, 0);
                alphaPath.lineTo(1.1f, 0);
                alphaPath.close();

                CurveAnimator alphaAnimator = new CurveAnimator(alphaPath, CurveAnimator.AnimateType.ALPHA);
                alphaAnimator.setStartTime(0);
                // The curve spans 0..1600, which is 800 * 2, and inAnim is given the same end
                // below.
                alphaAnimator.setEndTime(800 * 2);
                alphaAnimator.setValue(1.0f);
                alphaAnimator.computeBounds();

                alphaAnimator.setStartValue(0f);
                alphaAnimator.setEndValue(1f);

                inAnim.addCurveAnimator(alphaAnimator);

                inAnim.setAnimationType(AnimateMaterial.AnimationType.IN);

                inAnim.setEndTime(800 * 2);

                // The random delay is added after the animation is attached, and it changes only
                // inAnim's end; the alpha animator still ends at 1600.
                space.addMaterial(inAnim);

                // nextInt(3) yields 0, 1 or 2, so inAnim ends at 2250, 2050 or 1850.
                int ran = random.nextInt(3);
                if (ran == 0) {//大延时
                    inAnim.setEndTime(inAnim.getEndTime() + getLargeDelayTime());
                }
                if (ran == 1) {//中延时
                    inAnim.setEndTime(inAnim.getEndTime() + getMediumDelayTime());
                }
                if (ran == 2) {//小延时
                    inAnim.setEndTime(inAnim.getEndTime() + getSmallDelayTime());
                }
            }
        }
        // Uses the large delay regardless of the draws, so the duration is always 2250 and covers
        // the longest end any space can get.
        duration = 800 * 2 + getLargeDelayTime();
    }

    @Override
    public void buildAboutEffect() {

    }

}
