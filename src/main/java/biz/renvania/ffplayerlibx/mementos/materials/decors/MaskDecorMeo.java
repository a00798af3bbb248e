/*
 * Snapshot of a mask decor: it keeps a mask style memento and a brush memento next to the content
 * memento inherited from MaterialDecorMeo, and instanceMaterialObject yields a fresh MaskDecor for
 * them to be restored into.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.decor.MaskDecor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

/**
 * 蒙版修饰的备忘录
 */
public class MaskDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    private BaseMaskStyleMeo maskStyleMeo;

    private MaskBrushMeo maskBrushMeo;

    /**
     * Returns an empty MaskDecor; neither stored memento is applied to it here.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new MaskDecor();
    }

    public BaseMaskStyleMeo getMaskStyleMeo() {
        return maskStyleMeo;
    }

    public void setMaskStyleMeo(BaseMaskStyleMeo maskStyleMeo) {
        this.maskStyleMeo = maskStyleMeo;
    }

    public MaskBrushMeo getMaskBrushMeo() {
        return maskBrushMeo;
    }

    public void setMaskBrushMeo(MaskBrushMeo maskBrushMeo) {
        this.maskBrushMeo = maskBrushMeo;
    }
}
