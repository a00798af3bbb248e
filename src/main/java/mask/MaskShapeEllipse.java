/*
 * An ellipse mask. Its path is an oval centred on the origin, sized from SizedMask's width, height
 * and scale factors. MaskShape's matrix then places it on the canvas.
 */
package mask;

import android.graphics.Path;
import android.graphics.RectF;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 椭圆遮罩
 */
public class MaskShapeEllipse extends SizedMask {

    public MaskShapeEllipse() {
    }

    public MaskShapeEllipse(MaskDecor maskDecor) {
        super(maskDecor);
    }

    @Override
    protected Path buildShapePath() {
        // Example: width 400 with scaleX 1.5 gives a half-width of 300, so the oval spans -300 to
        // 300.
        float w = width * scaleX / 2f;
        float h = height * scaleY / 2f;
        Path path = new Path();
        path.addOval(new RectF(-w, -h, w, h), Path.Direction.CW);
        return path;
    }

    @Override
    protected SizedMask newInstance() {
        return new MaskShapeEllipse();
    }

    @Override
    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.ELLIPSE;
    }
}
