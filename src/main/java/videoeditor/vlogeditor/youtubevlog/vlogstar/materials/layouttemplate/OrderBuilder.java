/*
 * Reveals the spaces one after another. Each space gets a delay that grows by a step chosen from
 * the child count, and an alpha animation of length 1000 that acts as a switch. The duration is
 * the last start plus one step plus 100.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

/**
 * <b>功能描述：</b>顺序展开<br>
 */
public class OrderBuilder extends LayoutTemplateBuilder {
    public OrderBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    @Override
    protected long getLargeDelayTime() {
        return 800;
    }

    @Override
    protected long getMediumDelayTime() {
        return 500;
    }

    @Override
    protected long getSmallDelayTime() {
        return 350;
    }

    @Override
    public long getDefLayoutAddTime() {
        return 500;
    }

    @Override
    public void buildAboutTime() {
        // Worked example with four children: the step is 500, so the delays are 100, 600, 1100 and
        // 1600. startTime ends at 2100, giving a duration of 2200.
        long startTime = getFirstSpaceDelayTime();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;
                space.setDelayUpdateTime(startTime);
                startTime += getSpaceDelayTime(layoutMaterial.getChildSize());
            }
        }
        duration = startTime + 100;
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

                // The second moveTo replaces this start point, so the curve begins at (0.1,1). It
                // then drops straight to (0.1,0) and stays at 0 out to 1.1, which makes a sudden
                // change near the start rather than the linear ramp FadeBuilder uses.
                alphaPath.moveTo(0, 1f);

                alphaPath.moveTo(0.1f, 1);
                alphaPath.lineTo(0.1f, 0);
                alphaPath.lineTo(1f, 0);
                alphaPath.lineTo(1.1f, 0);

                alphaPath.close();

                CurveAnimator alphaAnimator = new CurveAnimator(alphaPath, CurveAnimator.AnimateType.ALPHA);
                alphaAnimator.setStartTime(0);
                // The animator and inAnim both end at 1000, independent of the space delays set in
                // buildAboutTime.
                alphaAnimator.setEndTime(1000);
                alphaAnimator.setValue(1.0f);
                alphaAnimator.computeBounds();

                alphaAnimator.setStartValue(0f);
                alphaAnimator.setEndValue(1f);

                inAnim.addCurveAnimator(alphaAnimator);

                inAnim.setAnimationType(AnimateMaterial.AnimationType.IN);

                inAnim.setEndTime(1000);

                space.addMaterial(inAnim);
            }
        }
    }

    @Override
    public void buildAboutEffect() {

    }
}
