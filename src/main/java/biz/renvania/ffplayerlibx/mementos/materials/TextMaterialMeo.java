/*
 * Holds every setting needed to redraw a text material: the text, font and size, colors and
 * alphas, spacing, alignment, curve and skew, stretch, mirror and flip, style flags, texture
 * names, layered styles and an animated-text class name. Its accessors store and return values
 * unchanged. instanceMaterialObject only creates a new TextMaterial, so these values have to be
 * applied to it separately.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import java.util.List;

import mobi.alriro.animtext.TextLayerStyle;

/**
 * 文字素材的备忘录
 */
public class TextMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference as passed to the setter.
     */
    private CharSequence charSequence;

    private String fontName;

    /**
     * 0 until set; no unit conversion happens here.
     */
    private float textSize;

    /**
     * Text, border and background colors are kept apart from their alpha fields, and nothing in
     * this class merges them.
     */
    private int textColor;

    private int textAlpha;

    /**
     * Starts at -1 instead of 0 when never set, unlike the other color fields.
     */
    private int borderColor = -1;

    /**
     * The border on/off flag is stored separately from the border color, alpha and width, so those
     * values are kept even while the flag is false.
     */
    private boolean borderEnabled;

    private int borderAlpha;

    private int shadowColor;

    /**
     * The shadow offsets are whole ints while the radius is a float; all of them start at 0.
     */
    private int dxShadow;

    private int dyShadow;

    private float radiusShadow;

    /**
     * Enum fields such as this one and align are null until set.
     */
    private TextDrawer.SHADOWALIGN shadowAlign;

    /**
     * The background settings are color, alpha, corner round and stroke width as ints, plus a dash
     * flag, all 0 or false until set.
     */
    private int bgColor;

    private int bgAlpha;

    private int bgRound;

    private int bgStrokeWidth;

    private boolean bgDash;

    private float skew;

    /**
     * Alignment is kept as an enum, while horizontal and vertical gravity are separate ints, so
     * all three must be saved and restored together.
     */
    private TextDrawer.TEXTALIGN align;

    private int horTextGravity;

    private int verTextGravity;

    /**
     * The character and line offsets are ints and letterSpacing is a float; all three start at 0.
     */
    private int textSpaceOffset;

    private int lineSpaceOffset;

    private float letterSpacing;

    private float curveValue;

    /**
     * Width and height adjustments are floats kept apart from the material's shape in
     * MaterialPartMeo.
     */
    private float adjustShapeWidth;

    private float adjustShapeHeight;

    /**
     * 0为未记录，1为不使用背景，2为使用背景
     */
    private int isUseBackground;

    private boolean dashedLine;

    private boolean strikethrough;

    /**
     * Starts at 500 when never set.
     */
    private float colorValue = 500f;

    private float labelSkewAngle;

    /**
     * The offsets are whole ints, 0 until set.
     */
    private int offsetX;

    private int offsetY;

    private int borderWidth;

    /**
     * 1为不自动调整文字大小，2为自动调整
     */
    private int adjustTextSize;

    /**
     * The three texture names are plain strings, null until set.
     */
    private String textureName;

    private String borderTextureName;

    private String labelTextureName;

    /**
     * The list is stored by reference as given.
     */
    private List<TextLayerStyle> textLayerStyles;

    private int canvasWidth;

    /**
     * The text width and height are floats, 0 until set.
     */
    private float textWidth;

    private float textHeight;

    /**
     * Both stretch values start at 1 instead of 0.
     */
    private float xStretch = 1f;

    private float yStretch = 1f;

    /**
     * The mirror, flip, bold, incline and underline flags are all false until set.
     */
    private boolean mirror;

    private boolean flip;

    private boolean bold;

    private boolean incline;

    private boolean underLine;

    /**
     * A class name kept as a string; unlike SlideMaterialMeo, this class never loads it.
     */
    private String animTextClass;

    /**
     * Returns a new TextMaterial built with its no-argument constructor; none of the stored text
     * settings are passed in.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new TextMaterial();
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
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

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public void setAdjustShapeWidth(float adjustShapeWidth) {
        this.adjustShapeWidth = adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    public void setAdjustShapeHeight(float adjustShapeHeight) {
        this.adjustShapeHeight = adjustShapeHeight;
    }

    public int getIsUseBackground() {
        return isUseBackground;
    }

    public void setIsUseBackground(int isUseBackground) {
        this.isUseBackground = isUseBackground;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public float getColorValue() {
        return colorValue;
    }

    public void setColorValue(float colorValue) {
        this.colorValue = colorValue;
    }

    public float getLabelSkewAngle() {
        return labelSkewAngle;
    }

    public void setLabelSkewAngle(float labelSkewAngle) {
        this.labelSkewAngle = labelSkewAngle;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getAdjustTextSize() {
        return adjustTextSize;
    }

    public void setAdjustTextSize(int adjustTextSize) {
        this.adjustTextSize = adjustTextSize;
    }

    public String getTextureName() {
        return textureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public String getBorderTextureName() {
        return borderTextureName;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    public String getLabelTextureName() {
        return labelTextureName;
    }

    public void setLabelTextureName(String labelTextureName) {
        this.labelTextureName = labelTextureName;
    }

    public List<TextLayerStyle> getTextLayerStyles() {
        return textLayerStyles;
    }

    public void setTextLayerStyles(List<TextLayerStyle> textLayerStyles) {
        this.textLayerStyles = textLayerStyles;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float getXStretch() {
        return xStretch;
    }

    public void setXStretch(float xStretch) {
        this.xStretch = xStretch;
    }

    public float getYStretch() {
        return yStretch;
    }

    public void setYStretch(float yStretch) {
        this.yStretch = yStretch;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isIncline() {
        return incline;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public String getAnimTextClass() {
        return animTextClass;
    }

    public void setAnimTextClass(String animTextClass) {
        this.animTextClass = animTextClass;
    }
}
