/*
 * Holds every setting of one text layer style as plain serializable values, with fonts and
 * textures kept as names. The defaults are white opaque text, an opaque black border that is off,
 * no shadow and no offsets. copySettings is the one place where all fields move at once.
 * StandardTextLayerStyle uses it for copies, mementos and restores, so each new field must be
 * added there as well.
 */
package mobi.alriro.animtext;

import android.graphics.Color;

import java.io.Serializable;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * The saved form of a StandardTextLayerStyle: every setting, with the textures kept by name.
 */
public class TextLayerStyle implements Serializable {

    /**
     * The version id is fixed. When a field is added, older saved data still reads, but the new
     * field comes back as 0, false or null rather than its initializer here, because Java
     * deserialization skips this class's field initializers.
     */
    private static final long serialVersionUID = 1L;

    private int textColor = Color.WHITE;
    /**
     * Alphas are kept apart from the colors, with 255 meaning opaque. Nothing here checks that
     * values stay within 0..255.
     */
    private int textAlpha = 255;
    private int borderColor = Color.BLACK;
    private int borderAlpha = 255;
    private float borderWidth;
    private boolean useBorder;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private float radiusShadow;
    private int dxShadow;
    private int dyShadow;
    private int shadowColor = Color.BLACK;
    private float skew;
    private float offsetX;
    private float offsetY;
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private boolean bold;
    private boolean incline;
    private boolean dashedLine;
    /**
     * CharStyle.apply does not read fontName; a layer takes its typeface from its character.
     */
    private String fontName;
    /**
     * Textures are kept by name only, since Bitmap is not Serializable. The bitmaps themselves sit
     * on StandardTextLayerStyle and are left out of copySettings.
     */
    private String textureName;
    private String borderTextureName;

    /**
     * Takes every setting of the given style.
     */
    protected void copySettings(TextLayerStyle style) {
        // Copies field by field with no null check, so a null style throws NullPointerException.
        // The strings and the enum value are shared by reference; both are immutable.
        textColor = style.textColor;
        textAlpha = style.textAlpha;
        borderColor = style.borderColor;
        borderAlpha = style.borderAlpha;
        borderWidth = style.borderWidth;
        useBorder = style.useBorder;
        shadowAlign = style.shadowAlign;
        radiusShadow = style.radiusShadow;
        dxShadow = style.dxShadow;
        dyShadow = style.dyShadow;
        shadowColor = style.shadowColor;
        skew = style.skew;
        offsetX = style.offsetX;
        offsetY = style.offsetY;
        textSpaceOffset = style.textSpaceOffset;
        lineSpaceOffset = style.lineSpaceOffset;
        bold = style.bold;
        incline = style.incline;
        dashedLine = style.dashedLine;
        fontName = style.fontName;
        textureName = style.textureName;
        borderTextureName = style.borderTextureName;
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

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public boolean isUseBorder() {
        return useBorder;
    }

    public void setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    /**
     * The shadow offsets are whole numbers while the radius is a float. CharStyle.apply passes all
     * four to setShadowLayer in the order radius, dx, dy, color.
     */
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

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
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

    /**
     * CharStyle.apply reads bold and incline together and passes both to setBoldIncline.
     */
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

    public boolean isDashedLine() {
        return dashedLine;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Only this name is stored. StandardTextLayerStyle's onRestoreFromMemento takes the name back
     * but leaves its texture bitmap as it was.
     */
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
}
