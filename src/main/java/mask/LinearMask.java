/*
 * A half-plane mask. The path is a large rectangle that lies on one side of the x axis through the
 * origin. MaskShape's matrix then rotates it by the mask angle and moves it to the mask position.
 */
package mask;

import android.graphics.Path;
import android.graphics.RectF;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 线性遮罩：穿过中心、角度为maskAngle的直线一侧可见
 */
public class LinearMask extends MaskShape {

    public LinearMask() {
    }

    public LinearMask(MaskDecor maskDecor) {
        super(maskDecor);
    }

    /**
     * 足够覆盖整个素材的长度
     */
    protected float getExtent() {
        if (maskDecor == null) {
            // A detached mask has no size to go by, so a fixed large extent is used.
            return 100000f;
        }
        // Example: an interior of 1080 by 1920 gives 2 * 3000 = 6000 units, far beyond any corner
        // as seen from the centre.
        return 2f * (maskDecor.getInteriorWidth() + maskDecor.getInteriorHeight());
    }

    @Override
    protected Path buildShapePath() {
        float l = getExtent();
        Path path = new Path();
        // The rectangle covers y from 0 to l across the full width, so the visible side is where y
        // is positive before rotation.
        path.addRect(new RectF(-l, 0, l, l), Path.Direction.CW);
        return path;
    }

    @Override
    public void setMaskAngle(float maskAngle) {
        super.setMaskAngle(maskAngle);
        // Keeping rotation equal to the angle makes the drawn boundary turn with it.
        rotation = maskAngle;
    }

    @Override
    public MaskShape createSameKind() {
        return new LinearMask();
    }

    @Override
    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.LINEAR;
    }
}
