/*
 * Holds one character's drawing state and its list of style layers. Each layer copies the
 * character's text and position and takes its look from a StandardTextLayerStyle. The character
 * reads size, typeface, color and alpha from a Paint once, when it is built, and later changes to
 * that Paint do not reach it. Its setters are the properties that AnimText subclasses drive by
 * name through ObjectAnimator, so renaming one stops those animators from finding it.
 */
package mobi.alriro.animtext;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One character of an animated text, placed at its baseline point, with the style layers drawn
 * over it. The AnimText builds its animators and seeks them on each draw.
 */
public class CharAnim extends AnimatedGlyph {

    /**
     * A copy-on-write list: a draw that loops over the layers works on a snapshot, so adding or
     * clearing layers meanwhile does not throw ConcurrentModificationException, at the cost of
     * copying the array on each change.
     */
    protected List<CharStyle> styleList = new CopyOnWriteArrayList<>();

    /**
     * @param owner     the animated text this character belongs to
     * @param text      the character (or grapheme) to draw
     * @param x         left of the character on the text's canvas
     * @param y         baseline of the character on the text's canvas
     * @param textPaint gives the size, typeface and color
     */
    public CharAnim(AnimText owner, String text, float x, float y, Paint textPaint) {
        super(owner, text, x, y);
        textSize = textPaint.getTextSize();
        typeface = textPaint.getTypeface();
        textColor = textPaint.getColor();
        textAlpha = textPaint.getAlpha();
    }

    public void onPreDraw(long playTime) {
        seek(playTime);
    }

    /**
     * This is the size read from the Paint at construction. ShakeAnimText and ZoomAnimText scale
     * their motion by it, for the character's layers too.
     */
    public float getSize() {
        return textSize;
    }

    public List<CharStyle> getStyleList() {
        return styleList;
    }

    public void addStyleChar(StandardTextLayerStyle style) {
        // Layers are appended, so they keep the order of the calls. Each layer takes the style's
        // settings as they are now, and later changes to those settings on the style do not reach
        // it.
        CharStyle charStyle = new CharStyle(this);
        charStyle.apply(style);
        styleList.add(charStyle);
    }

    public void clearLayerStyle() {
        styleList.clear();
    }

    /**
     * This is the target of the "alpha" property that the fade, zoom and 3D animators drive, and
     * it writes textAlpha.
     */
    public void setAlpha(int alpha) {
        this.textAlpha = alpha;
    }

    /**
     * ObjectAnimator finds this setter by capitalising only the first letter of "offsetx", which
     * is why the name keeps a lower-case x. CharStyle's setter is setOffsetX, driven as "offsetX".
     */
    public void setOffsetx(float offsetx) {
        this.offsetX = offsetx;
    }

    public void setOffsety(float offsety) {
        this.offsetY = offsety;
    }

    public void setTextureBitmap(Bitmap textureBitmap) {
        this.textureBitmap = textureBitmap;
    }

    public void setBorderTexture(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }

    /**
     * A layer drawn over its character with its own colors, border, shadow and offsets.
     */
    public static class CharStyle extends AnimatedGlyph {

        private int textSpaceOffset;
        private int lineSpaceOffset;

        /**
         * A layer shares its character's owner, text, position, size and typeface. Its color,
         * alpha and every other setting come only from apply.
         */
        CharStyle(CharAnim charAnim) {
            super(charAnim.owner, charAnim.text, charAnim.x, charAnim.y);
            textSize = charAnim.textSize;
            typeface = charAnim.typeface;
        }

        void apply(StandardTextLayerStyle style) {
            setTextAlpha(style.getTextAlpha());
            setTextColor(style.getTextColor());
            setSkew(style.getSkew());
            setShadowAlign(style.getShadowAlign());
            setShadowLayer(style.getRadiusShadow(), style.getDxShadow(), style.getDyShadow(), style.getShadowColor());
            setBorderColor(style.getBorderColor());
            setBorderAlpha(style.getBorderAlpha());
            setUseBorder(style.isUseBorder());
            setBorderWidth(style.getBorderWidth());
            setOffsetX(style.getOffsetX());
            setOffsetY(style.getOffsetY());
            setTextSpaceOffset(style.getTextSpaceOffset());
            setLineSpaceOffset(style.getLineSpaceOffset());
            setBoldIncline(style.isBold(), style.isIncline());
            setDashedLine(style.isDashedLine());
            setTextureBitmap(style.getTexture());
            setBorderTexture(style.getBorderTexture());
        }

        /**
         * This seeks the layer passed in, not the one it is called on.
         */
        public void onPreDraw(CharStyle charStyle, long playTime) {
            charStyle.seek(playTime);
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public void setTextAlpha(int textAlpha) {
            this.textAlpha = textAlpha;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public int getTextSpaceOffset() {
            return textSpaceOffset;
        }

        public void setTextSpaceOffset(int textSpaceOffset) {
            this.textSpaceOffset = textSpaceOffset;
        }

        public int getLineSpaceOffset() {
            return lineSpaceOffset;
        }

        public void setLineSpaceOffset(int lineSpaceOffset) {
            this.lineSpaceOffset = lineSpaceOffset;
        }

        public void setBoldIncline(boolean bold, boolean incline) {
            this.bold = bold;
            this.incline = incline;
        }

        public void setDashedLine(boolean dashedLine) {
            this.dashedLine = dashedLine;
        }

        public void setTextureBitmap(Bitmap textureBitmap) {
            this.textureBitmap = textureBitmap;
        }

        public void setBorderTexture(Bitmap borderTexture) {
            this.borderTexture = borderTexture;
        }
    }
}
