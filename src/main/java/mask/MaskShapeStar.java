/*
 * Builds a five-pointed star as an Android Path centred on the origin, sized from the width,
 * height and scale kept by SizedMask; newInstance lets SizedMask make copies and getKind tags the
 * saved state.
 */
package mask;

import android.graphics.Path;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 五角星遮罩，内切于宽高围成的椭圆
 */
public class MaskShapeStar extends SizedMask {

    /**
     * Inner vertices sit at 0.382 times the outer radii on each axis.
     */
    private static final float INNER_RATIO = 0.382f;

    public MaskShapeStar() {
    }

    public MaskShapeStar(MaskDecor maskDecor) {
        super(maskDecor);
    }

    @Override
    protected Path buildShapePath() {
        float rx = width * scaleX / 2f;
        float ry = height * scaleY / 2f;
        Path path = new Path();
        // Ten vertices, 36 degrees apart, alternate outer and inner radius starting at -90
        // degrees; with y growing downward, i=0 gives (0, -ry), the top point, and i=1 at -54
        // degrees is the first inner corner.
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? 1f : INNER_RATIO;
            float x = (float) (Math.cos(angle) * rx * r);
            float y = (float) (Math.sin(angle) * ry * r);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected SizedMask newInstance() {
        return new MaskShapeStar();
    }

    @Override
    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.STAR;
    }
}
