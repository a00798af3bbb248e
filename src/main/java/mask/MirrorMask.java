/*
 * Builds a horizontal rectangle centred on the origin that reaches getExtent() to each side and
 * lineWidth/2 above and below. It keeps its own lineWidth on top of what LinearMask holds, copying
 * it in createSameKind and saving it in the memento.
 */
package mask;

import android.graphics.Path;
import android.graphics.RectF;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 镜面遮罩：穿过中心、角度为maskAngle、宽为lineWidth的带状区域可见
 */
public class MirrorMask extends LinearMask {

    private float lineWidth;

    public MirrorMask() {
    }

    public MirrorMask(MaskDecor maskDecor) {
        super(maskDecor);
    }

    @Override
    protected void onAttach(MaskDecor maskDecor) {
        // A width not yet set defaults on attach to a third of the smaller interior side: an
        // interior of 900x600 gives 200.
        if (lineWidth <= 0) {
            lineWidth = Math.min(maskDecor.getInteriorWidth(), maskDecor.getInteriorHeight()) / 3f;
        }
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    protected Path buildShapePath() {
        float l = getExtent();
        float h = lineWidth / 2f;
        Path path = new Path();
        path.addRect(new RectF(-l, -h, l, h), Path.Direction.CW);
        return path;
    }

    @Override
    public MaskShape createSameKind() {
        // Only lineWidth is copied here.
        MirrorMask mask = new MirrorMask();
        mask.lineWidth = lineWidth;
        return mask;
    }

    @Override
    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.MIRROR;
    }

    @Override
    protected void onCreateMemento(MaskShapeMeo meo) {
        // The parent writes its fields first, then the band width is added to the same memento.
        super.onCreateMemento(meo);
        meo.setLineWidth(lineWidth);
    }

    @Override
    protected void onRestoreFromMemento(MaskShapeMeo meo) {
        lineWidth = meo.getLineWidth();
    }
}
