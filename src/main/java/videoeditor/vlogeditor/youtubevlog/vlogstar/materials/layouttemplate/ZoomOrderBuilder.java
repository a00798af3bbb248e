/*
 * Starts each space child's zoom-in in child order, one delay step after the previous space, using
 * a curve asset picked by the constructor flag. buildAboutTime assigns the staggered delays and
 * the duration, and buildAboutAnimate attaches the zoom animation to each space.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public class ZoomOrderBuilder extends LayoutTemplateBuilder {
    private String animatePath;

    public ZoomOrderBuilder(MyLayoutMaterial myLayoutMaterial, boolean isIn) {
        super(myLayoutMaterial);
        if (isIn) {
            animatePath = "animate/curve_anim/zoom_in";
        } else {
            animatePath = "animate/curve_anim/zoom";
        }

    }

    @Override
    public long getDefLayoutAddTime() {
        return 500;
    }

    @Override
    protected long getSmallDelayTime() {
        return 650;
    }

    @Override
    protected long getMediumDelayTime() {
        return 750;
    }

    @Override
    protected long getLargeDelayTime() {
        return 850L;
    }

    @Override
    public void buildAboutTime() {
        long spaceStart = getFirstSpaceDelayTime();
        // addTime is the next space's start. It advances one step per space only, so non-space
        // children add no gap.
        long addTime = spaceStart;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);
            if (md instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) md;
                spaceMaterial.setDelayUpdateTime(addTime);
                addTime += getSpaceDelayTime(layoutMaterial.getChildSize());
            }

        }

        // With a start of 500 and a step of 650, three spaces start at 500, 1150 and 1800, addTime
        // ends at 2450, and the duration is 3450.
        duration = 1000L + addTime;
    }

    @Override
    public void buildAboutAnimate() {
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            BaseMaterial2 md = layoutMaterial.getChild(i);
            if (md instanceof SpaceMaterial) {

                AnimateMaterial zoomAnim = new AnimateMaterial()
                        .buildAnimateFromPath(AnimateMaterial.AnimationType.IN,
                                animatePath);
                md.addMaterial(zoomAnim);

            }

        }

    }

    @Override
    public void buildAboutEffect() {

    }
}
