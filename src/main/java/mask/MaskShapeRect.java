/*
 * A rectangle mask. Its path is an axis-aligned rectangle centred on the origin, sized from
 * SizedMask's width, height and scale factors. It can also hold two optional painters, one for a
 * style under the masked content and one over it. The memento records it as the RECT kind.
 */
package mask;

import android.graphics.Path;
import android.graphics.RectF;

import app.decor.MaskDecor;

import painter.Painter;

import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

/**
 * 矩形遮罩（拼图样式）
 */
public class MaskShapeRect extends SizedMask {

    /**
     * 画在遮罩内容之下、之上的拼图样式，没有时为null
     */
    private Painter startStylePainter;

    private Painter endStylePainter;

    public MaskShapeRect() {
    }

    public MaskShapeRect(MaskDecor maskDecor) {
        super(maskDecor);
    }

    /**
     * The width before scaleX is applied; the drawn width is width * scaleX.
     */
    public float getBaseWidth() {
        return width;
    }

    public float getBaseHeight() {
        return height;
    }

    /**
     * Enabled simply means a painter is present.
     */
    public boolean isStartStyleEnabled() {
        return startStylePainter != null;
    }

    public Painter getStartStylePainter() {
        return startStylePainter;
    }

    public boolean isEndStyleEnabled() {
        return endStylePainter != null;
    }

    public Painter getEndStylePainter() {
        return endStylePainter;
    }

    @Override
    protected Path buildShapePath() {
        // Example: height 300 with scaleY 2 gives a half-height of 300, so the rectangle spans
        // -300 to 300 vertically.
        float w = width * scaleX / 2f;
        float h = height * scaleY / 2f;
        Path path = new Path();
        path.addRect(new RectF(-w, -h, w, h), Path.Direction.CW);
        return path;
    }

    @Override
    protected SizedMask newInstance() {
        return new MaskShapeRect();
    }

    @Override
    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.RECT;
    }
}
