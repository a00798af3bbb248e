/*
 * Reveals the spaces one after another with a fade. buildAboutTime gives each space a delay that
 * grows by a fixed step, and the step depends on the layout's child count. buildAboutAnimate
 * attaches a fade-in animation loaded from an asset path to each space. The duration adds 2400
 * after the last step.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

/**
 * <b>功能描述：</b>渐隐-顺序<br>
 */
public class FadeOrderBuilder extends LayoutTemplateBuilder {

    public FadeOrderBuilder(MyLayoutMaterial layoutMaterial) {
        super(layoutMaterial);
    }

    @Override
    protected long getLargeDelayTime() {
        return 850;
    }

    @Override
    protected long getMediumDelayTime() {
        return 600;
    }

    @Override
    protected long getSmallDelayTime() {
        return 500;
    }

    @Override
    public long getDefLayoutAddTime() {
        return 500;
    }

    @Override
    public void buildAboutTime() {
        // Worked example with three children that are all spaces: the step is 850, so the delays
        // are 100, 950 and 1800. startTime ends at 2650, giving a duration of 5050. The step comes
        // from the total child count, including children that are not spaces.
        long startTime = getFirstSpaceDelayTime();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 child = layoutMaterial.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) child;
                space.setDelayUpdateTime(startTime);
                startTime += getSpaceDelayTime(layoutMaterial.getChildSize());
            }
        }
        duration = startTime + 2400;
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
                // Each space gets its own AnimateMaterial, built from the same fade curve file.
                String animFilePath = "animate/curve_anim/fade";
                space.addMaterial(inAnim.buildAnimateFromPath(AnimateMaterial.AnimationType.IN, animFilePath));
            }
        }
    }

    @Override
    public void buildAboutEffect() {

    }

}
