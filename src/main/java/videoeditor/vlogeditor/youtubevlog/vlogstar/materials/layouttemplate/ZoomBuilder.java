/*
 * Gives every space child of a layout the same zoom-in animation, loaded from one of two curve
 * assets chosen by the constructor flag. No per-space delay is set, so all spaces move together,
 * and the duration is a fixed 1000 ms.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;

public class ZoomBuilder extends LayoutTemplateBuilder {
    private String animatePath;

    public ZoomBuilder(MyLayoutMaterial myLayoutMaterial, boolean isIn) {
        super(myLayoutMaterial);
        // True selects the zoom_in curve asset and false the zoom one.
        if (isIn) {
            animatePath = "animate/curve_anim/zoom_in";
        } else {
            animatePath = "animate/curve_anim/zoom";
        }

    }

    @Override

    public long getDefLayoutAddTime() {
        return 900;
    }

    /**
     * All three delay steps are zero.
     */
    @Override
    protected long getSmallDelayTime() {
        return 0;
    }

    @Override
    protected long getMediumDelayTime() {
        return 0;
    }

    @Override
    protected long getLargeDelayTime() {
        return 0L;
    }

    @Override
    public void buildAboutTime() {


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

        // Duration is set here because buildAboutTime leaves every space's delay and the duration
        // untouched.
        duration = 1000L;

    }

    @Override
    public void buildAboutEffect() {

    }
}
