/*
 * Draws one character in three layers, shadow, border and fill, each of which rebuilds a shared
 * Paint from size, typeface, bold and skew and then adds its own colour, alpha, stroke, blur or
 * texture. seek turns a play time into time since the owner's start and drives either the start
 * animators alone or, in the end phase, the finished start animators plus the end animators. The
 * style fields are read when a layer is drawn, so any change made before a draw shows in that
 * draw.
 */
package mobi.alriro.animtext;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * One drawn character with its animators: the state CharAnim and its style layers share. The
 * animators are not run by a clock; onPreDraw seeks them to the play time, so a character can be
 * drawn at any moment of the text's life. The start animators play from the text's start, the end
 * animators end with it, and between the two the character rests in the final start state.
 */
public abstract class AnimatedGlyph {

    /**
     * Supplies the start and end times that seek measures against.
     */
    protected final AnimText owner;
    protected final String text;
    /**
     * Baseline position; offsetX and offsetY are added to it on every layer.
     */
    protected final float x;
    protected final float y;

    protected float textSize;
    protected Typeface typeface;
    protected int textColor = Color.WHITE;
    /**
     * Scales the alpha of every layer; at 0 or below no layer is drawn.
     */
    protected int textAlpha = 255;
    /**
     * A colour string parsed at draw time; when parsing fails the fill falls back to textColor.
     */
    protected String colorGradual;

    protected boolean useBorder;
    protected int borderColor = Color.BLACK;
    protected int borderAlpha = 255;
    protected float borderWidth;
    protected boolean dashedLine;

    protected TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    protected float shadowRadius;
    protected float shadowDx;
    protected float shadowDy;
    protected int shadowColor = Color.BLACK;

    protected float offsetX;
    protected float offsetY;
    protected float offsetSize;
    protected float skew;
    protected boolean bold;
    protected boolean incline;

    protected Bitmap textureBitmap;
    protected Bitmap borderTexture;

    private final List<ValueAnimator> startAnims = new ArrayList<>();
    private final List<ValueAnimator> endAnims = new ArrayList<>();
    private long startAnimDuration;
    private long endAnimDuration;
    /**
     * When set, the start animators repeat over the middle span between the first run and the end
     * animators.
     */
    private boolean foreverLoopAnim;
    /**
     * When set, seek ignores the time and leaves every start animator at its end; clearAnimators
     * does not reset it.
     */
    private boolean defaultState;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AnimatedGlyph(AnimText owner, String text, float x, float y) {
        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public void addStartAnim(ValueAnimator animator) {
        startAnims.add(animator);
    }

    public void addEndAnim(ValueAnimator animator) {
        endAnims.add(animator);
    }

    public void setStartAnimDuration(long startAnimDuration) {
        this.startAnimDuration = startAnimDuration;
    }

    public void setEndAnimDuration(long endAnimDuration) {
        this.endAnimDuration = endAnimDuration;
    }

    public void setForeverLoopAnim(boolean foreverLoopAnim) {
        this.foreverLoopAnim = foreverLoopAnim;
    }

    public void setDefaultState(boolean defaultState) {
        this.defaultState = defaultState;
    }

    public void clearAnimators() {
        startAnims.clear();
        endAnims.clear();
        startAnimDuration = 0;
        endAnimDuration = 0;
        foreverLoopAnim = false;
    }

    /**
     * Seeks the animators to playTime, a time on the same clock as the owner's start and end time.
     */
    protected void seek(long playTime) {
        if (defaultState) {
            // Long.MAX_VALUE minus any start delay stays positive and is clamped to each duration,
            // so every start animator lands on its last frame.
            seekAll(startAnims, Long.MAX_VALUE);
            return;
        }
        long local = playTime - owner.getStartTime();
        long total = owner.getEndTime() - owner.getStartTime();
        if (local < 0) {
            // Times before the owner's start show the first frame.
            local = 0;
        }
        // Loops only after the first full run and before the end phase, or always when the total
        // is unknown: start length 1000, local 2500, total 10000, end 1000 gives local 500.
        if (foreverLoopAnim && startAnimDuration > 0 && local >= startAnimDuration
                && (total <= 0 || local < total - endAnimDuration)) {
            local = local % startAnimDuration;
        }
        // With no positive total the end phase never starts; otherwise at total 5000, end length
        // 1000 and local 4600, the end animators are seeked to 600.
        if (total > 0 && endAnimDuration > 0 && local >= total - endAnimDuration) {
            seekAll(startAnims, Long.MAX_VALUE);
            seekAll(endAnims, local - (total - endAnimDuration));
        } else {
            seekAll(startAnims, local);
        }
    }

    /**
     * Seeks each animator to its own time. Animators that have not started yet leave the value to
     * the ones that have; among those started, the one started last wins.
     */
    private static void seekAll(List<ValueAnimator> animators, long time) {
        // A copy is sorted so the stored lists keep the order they were added in.
        List<ValueAnimator> ordered = new ArrayList<>(animators);
        // Collections.sort is stable, so animators with equal delays keep their adding order.
        Collections.sort(ordered, (a, b) -> Long.compare(a.getStartDelay(), b.getStartDelay()));
        // Each reset reports the animator's start value to its listeners; going in reverse, the
        // earliest-starting animator is reset last, so its start value is the one left for a value
        // several of them set.
        for (int i = ordered.size() - 1; i >= 0; i--) {
            ordered.get(i).setCurrentPlayTime(0);
        }
        for (ValueAnimator animator : ordered) {
            // The start delay is subtracted here so each animator is seeked on its own time.
            long local = time - animator.getStartDelay();
            // Animators not yet started are skipped and keep the value from the reset pass.
            if (local < 0) {
                continue;
            }
            // Clamped to the duration so a finished animator stays on its final value.
            animator.setCurrentPlayTime(Math.min(local, animator.getDuration()));
        }
    }

    private void preparePaint() {
        // reset clears the shader, mask filter, path effect and style left by the previous layer,
        // so each layer starts from the same base.
        paint.reset();
        // Anti-aliasing is set again after reset.
        paint.setAntiAlias(true);
        // textSize + offsetSize is clamped at 0 so a large negative offset cannot give a negative
        // size.
        paint.setTextSize(Math.max(0f, textSize + offsetSize));
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold);
        // incline adds -0.25: skew 0.1 becomes -0.15.
        paint.setTextSkewX(skew + (incline ? -0.25f : 0f));
    }

    public void drawText(Canvas canvas) {
        if (text == null || textAlpha <= 0) {
            return;
        }
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        int color = textColor;
        if (colorGradual != null) {
            try {
                color = Color.parseColor(colorGradual);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The colour is set before the alpha because setColor also overwrites the paint's alpha.
        paint.setColor(color);
        // The colour's own alpha times textAlpha/255: colour alpha 255 with textAlpha 128 gives
        // 128.
        paint.setAlpha(alphaOf(color, textAlpha));
        if (textureBitmap != null && !textureBitmap.isRecycled()) {
            // With a texture the bitmap supplies the colours, tiled in both directions; the paint
            // alpha still applies.
            paint.setShader(new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        canvas.drawText(text, x + offsetX, y + offsetY, paint);
    }

    public void drawTextBorder(Canvas canvas) {
        // Nothing is drawn when the border is off, has no width, or the border or text is fully
        // transparent.
        if (text == null || !useBorder || borderWidth <= 0 || borderAlpha <= 0 || textAlpha <= 0) {
            return;
        }
        preparePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(borderColor);
        // Border alpha is scaled by text alpha in integer steps: 200 * 128 / 255 = 100, then
        // scaled by the border colour's own alpha.
        paint.setAlpha(alphaOf(borderColor, borderAlpha * textAlpha / 255));
        if (dashedLine) {
            // Dashes are twice the stroke width with gaps of one width: width 4 gives 8 on, 4 off.
            paint.setPathEffect(new DashPathEffect(new float[]{borderWidth * 2, borderWidth}, 0));
        }
        if (borderTexture != null && !borderTexture.isRecycled()) {
            paint.setShader(new BitmapShader(borderTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        canvas.drawText(text, x + offsetX, y + offsetY, paint);
    }

    public void drawShadow(Canvas canvas) {
        if (text == null || shadowAlign == null || shadowAlign == TextDrawer.SHADOWALIGN.NONE || textAlpha <= 0) {
            return;
        }
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shadowColor);
        // Shadow alpha follows the text alpha only, scaled by the shadow colour's own alpha.
        paint.setAlpha(alphaOf(shadowColor, textAlpha));
        if (shadowRadius > 0) {
            // Blur is added only for a positive radius; otherwise the shadow is a sharp copy.
            paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        }
        // Only the magnitudes are used, so the direction comes from shadowAlign alone:
        // RIGHT_BOTTOM with dx -3 and dy 5 shifts by (+3, +5).
        float dx = Math.abs(shadowDx);
        float dy = Math.abs(shadowDy);
        float sx = 0;
        float sy = 0;
        switch (shadowAlign) {
            case TOP:
                sy = -dy;
                break;
            case RIGHT_TOP:
                sx = dx;
                sy = -dy;
                break;
            case RIGHT:
                sx = dx;
                break;
            case RIGHT_BOTTOM:
                sx = dx;
                sy = dy;
                break;
            case BOTTOM:
                sy = dy;
                break;
            case LEFT_BOTTOM:
                sx = -dx;
                sy = dy;
                break;
            case LEFT:
                sx = -dx;
                break;
            case LEFT_TOP:
                sx = -dx;
                sy = -dy;
                break;
            default:
                break;
        }
        canvas.drawText(text, x + offsetX + sx, y + offsetY + sy, paint);
    }

    private static int alphaOf(int color, int alpha) {
        // alpha is clamped to 0..255 before scaling: colour alpha 255 with alpha 300 gives 255.
        int a = Color.alpha(color) * Math.max(0, Math.min(255, alpha)) / 255;
        return Math.max(0, Math.min(255, a));
    }

    public Paint getPaint() {
        // Returns the shared paint reset to the base text settings; the next draw call rebuilds
        // the same object.
        preparePaint();
        return paint;
    }

    public void setColorGradual(String colorGradual) {
        this.colorGradual = colorGradual;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public void setOffsetSize(float offsetSize) {
        this.offsetSize = offsetSize;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
