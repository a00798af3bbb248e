/*
 * Strokes the clip path of the parent's space style as a border, in one of four styles (solid,
 * dashed, dotted or neon glow) with an optional shadow. All look settings live in one Paint: every
 * setter stores its field, rebuilds the paint with updatePaint and then calls refreshShape.
 * Drawing works in a space padded by padding on every side, which getScaleFactor reports and
 * drawContent undoes. Color, texture, width, style and shadow flag go through the memento, and
 * loadState replays them through the setters.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.os.Build;

import biz.renvania.ffplayerlibx.mementos.materials.collage.ColorSpaceDecorateMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;

public class ColorSpace extends SpaceDrawDecorate{

    /**
     * Packed ARGB. The default 0 is fully transparent, so the stroke shows nothing until a color
     * is set.
     */
    private int borderColor = 0;

    private static final int STYLE_SOLID = 0;
    private static final int STYLE_DASH = 1;
    private static final int STYLE_DOT = 2;
    private static final int STYLE_NEON = 3;

    /**
     * Stored and saved in the memento only. It plays no part in building the paint or drawing.
     */
    protected String borderTexture;
    protected Paint paint;
    private float borderWidth;

    private int drawStyle = STYLE_SOLID;
    private boolean enableShadow = false;

    /**
     * Margin on each side of the drawing space, in interior units. duplicate copies it, but it is
     * not written to the memento, so a restored instance keeps 500.
     */
    public float padding = 500;

    public ColorSpace() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        updatePaint();
    }

    private void updatePaint() {
        // Effects and shadow are reset first, so switching style never leaves the previous style's
        // dash or glow on the paint.
        paint.setPathEffect(null);
        paint.clearShadowLayer();
        paint.setColor(borderColor);

        float width = borderWidth;
        // A zero or negative width gives stroke width 0, which Android draws as a hairline, with
        // no effect or shadow.
        if (width <= 0f) {
            paint.setStrokeWidth(0f);
            return;
        }
        // Widths between 0 and 1 are raised to 1 so every size derived below stays positive.
        width = Math.max(1f, width);
        switch (drawStyle) {
            case STYLE_DASH:
                // The stroke is thinner than the dash pattern. For example, width 10 gives stroke
                // 4.5 and intervals of 10 on and 8 off.
                float dashOn = Math.max(1f, width * 0.45f);
                float dashGap = Math.max(2f, width * 0.8f);
                paint.setStrokeWidth(dashOn);
                paint.setPathEffect(new DashPathEffect(new float[]{Math.max(2f, width), dashGap}, 0f));
                if (enableShadow) {
                    applyShadow(width);
                }
                break;
            case STYLE_DOT:
                // Each dot is a circle stamped along the path. For example, width 10 gives radius
                // 3.5, a spacing of max(8, 10) = 10 and stroke width 7.
                float radius = Math.max(1f, width * 0.35f);
                Path dot = new Path();
                dot.addCircle(0f, 0f, radius, Path.Direction.CW);
                float advance = Math.max(radius * 2f + 1f, width);
                paint.setStrokeWidth(Math.max(1f, radius * 2f));
                paint.setPathEffect(new PathDashPathEffect(dot, advance, 0f, PathDashPathEffect.Style.ROTATE));
                if (enableShadow) {
                    applyShadow(width);
                }
                break;
            case STYLE_NEON:
                float coreWidth = Math.max(1f, width * 0.2f);
                float glowRadius = Math.max(1.5f, width * 1.1f) / 3f;
                // The core line is transparent, so only the shadow layer shows, as a glow. For
                // example, width 10 gives core 2, a glow radius of 11 / 3 (about 3.67) and a
                // downward offset of 1.
                paint.setColor(Color.TRANSPARENT);
                paint.setStrokeWidth(coreWidth);
                int glowColor = borderColor;
                int alpha = Color.alpha(glowColor);
                // Below Android 12, and for an opaque colour, the glow alpha is capped at 250.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alpha == 255) {
                    glowColor = Color.argb(Math.min(250, alpha)
                            , Color.red(glowColor), Color.green(glowColor), Color.blue(glowColor));
                }
                paint.setShadowLayer(glowRadius, 0f, Math.max(1f, width * 0.1f), glowColor);
                paint.setShadowLayer(glowRadius, 0f, Math.max(1f, width * 0.1f), glowColor);
                break;
            case STYLE_SOLID:
            default:
                paint.setStrokeWidth(width);
                if (enableShadow && drawStyle != STYLE_NEON) {
                    applyShadow(width);
                }
                break;
        }
    }

    private void applyShadow(float width) {
        // Shadow blur and alpha grow with width, alpha starting from 80. For example, width 10
        // gives radius 8 and alpha 80 + round(3.5) = 84, and from width 499 on the alpha is capped
        // at 255. A fully transparent border color falls back to a black shadow.
        float radius = Math.max(1f, width * 0.8f);
        int shadowColor = Color.alpha(borderColor) == 0 ? Color.BLACK : borderColor;
        int shadowAlpha = Math.min(255, 80 + Math.round(width * 0.35f));
        int alphaColor = Color.argb(shadowAlpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        paint.setShadowLayer(radius, 0f, 0f, alphaColor);
    }

    /**
     * Unknown style codes become solid (7 gives 0, for example), so drawStyle always holds one of
     * the four constants.
     */
    private int sanitizeStyle(int style) {
        switch (style) {
            case STYLE_DASH:
            case STYLE_DOT:
            case STYLE_NEON:
            case STYLE_SOLID:
                return style;
            default:
                return STYLE_SOLID;
        }
    }

    /**
     * Only stores the value. Unlike the other setters, it neither rebuilds the paint nor refreshes
     * the shape.
     */
    public void setBorderTexture(String borderTexture) {
        this.borderTexture = borderTexture;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        updatePaint();
        refreshShape();
    }

    public void setEnableShadow(boolean enableShadow) {
        this.enableShadow = enableShadow;
        updatePaint();
        refreshShape();
    }

    @Override
    public SpaceDrawDecorate duplicate() {
        // The paint is copied and then rebuilt by updatePaint from the copied fields, so the copy
        // owns its own Paint and effects.
        SpaceDrawDecorate spaceDrawDecorate = super.duplicate();
        if (spaceDrawDecorate instanceof ColorSpace) {
            ((ColorSpace) spaceDrawDecorate).borderColor = borderColor;
            ((ColorSpace) spaceDrawDecorate).borderTexture = borderTexture;
            ((ColorSpace) spaceDrawDecorate).borderWidth = borderWidth;
            ((ColorSpace) spaceDrawDecorate).drawStyle = drawStyle;
            ((ColorSpace) spaceDrawDecorate).enableShadow = enableShadow;
            ((ColorSpace) spaceDrawDecorate).padding = padding;
            ((ColorSpace) spaceDrawDecorate).paint = new Paint(paint);
            ((ColorSpace) spaceDrawDecorate).drawToBg = drawToBg;
            ((ColorSpace) spaceDrawDecorate).updatePaint();
        }
        return spaceDrawDecorate;
    }

    @Override
    public Object clone(){
        return duplicate();
    }

    @Override
    protected SpaceDrawDecorateMeo newMemento() {
        return new ColorSpaceDecorateMeo();
    }

    @Override
    public SpaceDrawDecorate copy() {
        // Returns a blank instance with default fields, unlike duplicate.
        return new ColorSpace();
    }

    @Override
    protected void fillMemento(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        // Mementos of any other type are left untouched.
        if (spaceDrawDecorateMeo instanceof ColorSpaceDecorateMeo){
            ((ColorSpaceDecorateMeo) spaceDrawDecorateMeo).setBorderColor(borderColor);
            ((ColorSpaceDecorateMeo) spaceDrawDecorateMeo).setBorderTexture(borderTexture);
            ((ColorSpaceDecorateMeo) spaceDrawDecorateMeo).setBorderWidth(borderWidth);
            ((ColorSpaceDecorateMeo) spaceDrawDecorateMeo).setBorderDrawStyle(drawStyle);
            ((ColorSpaceDecorateMeo) spaceDrawDecorateMeo).setEnableShadow(enableShadow);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Without a parent, neither the scale factor nor the path can be found.
        if (parent == null) return;

        PointF scaleFactor = getScaleFactor();
        // Undo the padded enlargement and step past the top-left margin so the path's coordinates
        // land on the interior. For example, padding 500 and interior width 1000 give a factor of
        // 2.
        canvas.scale(1 / scaleFactor.x, 1 / scaleFactor.y);
        canvas.translate(padding, padding);//具体像素高度
        Path path = null;

        // The border follows the clip path of the parent's space style. A style with no clip path,
        // such as DrawingSpace, gets no border.
        SpaceStyle space = parent.getSpaceStyle();
        if (space != null) {
            path = space.getClipPath();
        }

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void loadState(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        if (spaceDrawDecorateMeo instanceof ColorSpaceDecorateMeo){
            ColorSpaceDecorateMeo colorSpaceDecorateMeo = (ColorSpaceDecorateMeo) spaceDrawDecorateMeo;
            // Restores through the setters, so each step rebuilds the paint from all fields and
            // the final paint does not depend on the order of the calls.
            setBorderColor(colorSpaceDecorateMeo.getBorderColor());
            setBorderTexture(colorSpaceDecorateMeo.getBorderTexture());
            setBorderDrawStyle(colorSpaceDecorateMeo.getBorderDrawStyle());
            setBorderWidth(colorSpaceDecorateMeo.getBorderWidth());
            setEnableShadow(colorSpaceDecorateMeo.isEnableShadow());
        }
    }

    @Override
    public PointF getScaleFactor() {
        PointF pointF = new PointF();

        // Padded-to-interior ratio per axis. For example, padding 500 with a 1000 by 500 interior
        // gives 2 and 3.
        pointF.x = (padding * 2 + parent.getInteriorWidth()) / parent.getInteriorWidth();
        pointF.y = (padding * 2 + parent.getInteriorHeight()) / parent.getInteriorHeight();
        return pointF;
    }

    public void setBorderDrawStyle(int style) {
        this.drawStyle = sanitizeStyle(style);
        updatePaint();
        refreshShape();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // Any shader is removed so the plain color shows. updatePaint then sets the color again
        // together with the style.
        paint.setShader(null);
        paint.setColor(borderColor);
        updatePaint();
        refreshShape();
    }
}
