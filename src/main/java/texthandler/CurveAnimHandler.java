/*
 * Extends the base layout by bending the laid-out lines onto concentric arcs after each layout.
 * Each character gets a center point and a rotation angle. Content size becomes the bounding box
 * of the rotated character boxes. placeLines computes one translation for the whole arc instead of
 * per-line positions. refreshAnim prepares the border, shadow, fill and underline paints, and draw
 * paints every character with them in that order.
 */
package texthandler;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 沿圆弧排列的文字。curveValue 为弧所占的圈数（1 为整圆），正值向上拱起，负值向下弯；
 * 多行文字排在同心的弧上。每个字符按所在位置的切线方向旋转。
 */
public class CurveAnimHandler extends AnimHandler {

    /**
     * x and y are the character's center on its baseline, relative to the first line's middle.
     * degrees is its rotation.
     */
    private static class CurveChar {
        String text;
        float x;
        float y;
        float degrees;
        float advance;
    }

    private final List<CurveChar> curveChars = new ArrayList<>();
    /**
     * The bounds use the same origin as CurveChar positions. originX and originY translate that
     * origin so the box lands where the base gravity and offsets place the content.
     */
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private float originX;
    private float originY;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] shadowOffset = new float[]{0, 0};
    private boolean drawBorder;
    private boolean drawShadow;

    public CurveAnimHandler(TextMaterial material) {
        super(material);
    }

    @Override
    public AnimHandler cloneFor(TextMaterial material) {
        return new CurveAnimHandler(material);
    }

    @Override
    protected void layoutLines(String text, float textSize, float maxWidth) {
        super.layoutLines(text, textSize, maxWidth);
        bendLines();
    }

    /**
     * 算出每个字符在弧上的位置和角度（以第一行中点的基线为原点），以及整体的范围
     */
    private void bendLines() {
        curveChars.clear();
        // The curve is clamped to the range -1 to 1, and theta is the total arc angle.
        float curve = Math.max(-1f, Math.min(1f, material.getCurveValue()));
        float blockWidth = getMaxLineWidth();
        double theta = Math.abs(curve) * 2 * Math.PI;
        // The radius makes the widest line's arc length equal its width; for example, width 2000
        // and curve 0.5 give theta pi and radius about 637. A zero curve or empty block gives
        // radius 0, meaning straight text.
        float radius = theta > 0 && blockWidth > 0 ? (float) (blockWidth / theta) : 0;
        float step = getLineStep();
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            float lineLeft = alignOffset(blockWidth, line.width) - blockWidth / 2f;
            for (int j = 0; j < line.chars.size(); j++) {
                CurveChar c = new CurveChar();
                c.text = line.chars.get(j);
                c.advance = line.advances.get(j);
                // s is the character center's distance from the block center, used as arc length.
                float s = lineLeft + line.offsets.get(j) + c.advance / 2f;
                if (radius <= 0) {
                    c.x = s;
                    c.y = i * step;
                    c.degrees = 0;
                } else if (curve > 0) {
                    // For upward arcs, later lines sit on smaller circles, never below radius 1.
                    // At s 0 the first line has y 0, and its ends move down, since y grows
                    // downward.
                    float r = Math.max(1f, radius - i * step);
                    double a = s / r;
                    c.x = (float) (r * Math.sin(a));
                    c.y = (float) (radius - r * Math.cos(a));
                    c.degrees = (float) Math.toDegrees(a);
                } else {
                    // For downward arcs, later lines sit on larger circles, and the ends rise.
                    float r = radius + i * step;
                    double a = s / r;
                    c.x = (float) (r * Math.sin(a));
                    c.y = (float) (-radius + r * Math.cos(a));
                    c.degrees = (float) -Math.toDegrees(a);
                }
                curveChars.add(c);
                includeBounds(c);
            }
        }
        if (curveChars.isEmpty()) {
            // Without this reset, an empty layout would keep the extreme starting values and
            // report a huge negative size.
            minX = minY = maxX = maxY = 0;
        }
    }

    private void includeBounds(CurveChar c) {
        double rad = Math.toRadians(c.degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // The four corners of the character box span half the advance on each side and run from
        // ascent to descent. They are rotated by the character angle before they extend the
        // bounds.
        float[] xs = {-c.advance / 2f, c.advance / 2f};
        float[] ys = {fontMetrics.ascent, fontMetrics.descent};
        for (float lx : xs) {
            for (float ly : ys) {
                float x = c.x + lx * cos - ly * sin;
                float y = c.y + lx * sin + ly * cos;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
    }

    @Override
    protected float getContentWidth() {
        return maxX - minX;
    }

    @Override
    protected float getContentHeight() {
        return maxY - minY;
    }

    @Override
    protected void placeLines(float areaWidth, float areaHeight) {
        // Subtracting the minimum makes the box's top-left corner land at the content's left and
        // top.
        originX = getContentLeft(areaWidth) - minX;
        originY = getContentTop(areaHeight) - minY;
    }

    @Override
    public void refreshAnim() {
        preparePaint(textPaint.getTextSize());
        // Incline adds a fixed -0.25 text skew on top of the material's skew.
        float skew = material.getSkew() + (material.isIncline() ? -0.25f : 0f);

        // Paint.set copies all of textPaint, which was just reset, so shaders or blur from a
        // previous call are cleared.
        fillPaint.set(textPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSkewX(skew);
        // A mask bitmap takes precedence over the texture, and recycled bitmaps are skipped.
        Bitmap texture = material.getMaskBitmap() != null ? material.getMaskBitmap() : material.getTextureBitmap();
        if (texture != null && !texture.isRecycled()) {
            fillPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        drawBorder = material.isBorderEnabled() && material.getBorderWidth() > 0;
        borderPaint.set(textPaint);
        borderPaint.setTextSkewX(skew);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(material.getBorderWidth());
        borderPaint.setColor(material.getBorderColor());
        Bitmap borderTexture = material.getBorderBitmap();
        if (borderTexture != null && !borderTexture.isRecycled()) {
            borderPaint.setShader(new BitmapShader(borderTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        TextDrawer.SHADOWALIGN align = material.getShadowAlign();
        drawShadow = align != null && align != TextDrawer.SHADOWALIGN.NONE;
        shadowPaint.set(textPaint);
        shadowPaint.setTextSkewX(skew);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(material.getShadowColor());
        if (material.getRadiusShadow() > 0) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(material.getRadiusShadow(), BlurMaskFilter.Blur.NORMAL));
        }
        shadowOffset = drawShadow ? shadowOffset(align, material.getDxShadow(), material.getDyShadow()) : new float[]{0, 0};

        linePaint.setColor(material.getTextColor());
        linePaint.setStyle(Paint.Style.STROKE);
        float lineWidth = Math.max(1f, textPaint.getTextSize() / 15f);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setPathEffect(material.isDashedLine() ? new DashPathEffect(new float[]{lineWidth * 3f, lineWidth * 2f}, 0) : null);
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = getLayerAlpha();
        if (alpha <= 0 || curveChars.isEmpty()) {
            return;
        }
        // An extra alpha layer is used only when the text is partly transparent, so border, shadow
        // and fill fade as one.
        int save = alpha < 255 ? canvas.saveLayerAlpha(null, alpha) : canvas.save();
        canvas.translate(originX, originY);
        if (drawBorder) {
            for (CurveChar c : curveChars) {
                drawChar(canvas, c, borderPaint, 0, 0);
            }
        }
        // Shadows are drawn after the border, so they cover it where they overlap.
        if (drawShadow) {
            for (CurveChar c : curveChars) {
                drawChar(canvas, c, shadowPaint, shadowOffset[0], shadowOffset[1]);
            }
        }
        for (CurveChar c : curveChars) {
            drawChar(canvas, c, fillPaint, 0, 0);
        }
        canvas.restoreToCount(save);
    }

    private void drawChar(Canvas canvas, CurveChar c, Paint paint, float dx, float dy) {
        canvas.save();
        canvas.translate(c.x + dx, c.y + dy);
        // Rotation is about the character center, and the text is drawn from half the advance to
        // the left so it stays centered.
        canvas.rotate(c.degrees);
        canvas.drawText(c.text, -c.advance / 2f, 0, paint);
        // Underlines are drawn per character only with the fill paint and skip spaces.
        // Strikethrough is not drawn on curved text.
        if (paint == fillPaint && (material.isUnderLine() || material.isDashedLine()) && !c.text.equals(" ")) {
            float y = fontMetrics.descent / 2f;
            canvas.drawLine(-c.advance / 2f, y, c.advance / 2f, y, linePaint);
        }
        canvas.restore();
    }
}
