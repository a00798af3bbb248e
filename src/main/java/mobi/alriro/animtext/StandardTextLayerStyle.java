package mobi.alriro.animtext;

import android.graphics.Bitmap;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * One style layer of a text: color, border, shadow, offsets, font and textures. Each character of
 * the animated text draws the layer over itself.
 */
public class StandardTextLayerStyle {

    private int textColor = -1;
    private int textAlpha = 255;
    private int borderColor = 0xFF000000;
    private int borderAlpha = 255;
    private float borderWidth;
    private boolean useBorder;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private float radiusShadow;
    private int dxShadow;
    private int dyShadow;
    private int shadowColor = 0xFF000000;
    private float skew;
    private float offsetX;
    private float offsetY;
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private boolean bold;
    private boolean incline;
    private boolean dashedLine;
    private String fontName;
    private String textureName;
    private String borderTextureName;
    private Bitmap texture;
    private Bitmap borderTexture;

    /**
     * A copy with the same settings; the texture bitmaps are shared.
     */
    public StandardTextLayerStyle copy() {
        StandardTextLayerStyle style = new StandardTextLayerStyle();
        style.textColor = textColor;
        style.textAlpha = textAlpha;
        style.borderColor = borderColor;
        style.borderAlpha = borderAlpha;
        style.borderWidth = borderWidth;
        style.useBorder = useBorder;
        style.shadowAlign = shadowAlign;
        style.radiusShadow = radiusShadow;
        style.dxShadow = dxShadow;
        style.dyShadow = dyShadow;
        style.shadowColor = shadowColor;
        style.skew = skew;
        style.offsetX = offsetX;
        style.offsetY = offsetY;
        style.textSpaceOffset = textSpaceOffset;
        style.lineSpaceOffset = lineSpaceOffset;
        style.bold = bold;
        style.incline = incline;
        style.dashedLine = dashedLine;
        style.fontName = fontName;
        style.textureName = textureName;
        style.borderTextureName = borderTextureName;
        style.texture = texture;
        style.borderTexture = borderTexture;
        return style;
    }

    public TextLayerStyle createMemento() {
        TextLayerStyle memento = new TextLayerStyle();
        memento.setTextColor(textColor);
        memento.setTextAlpha(textAlpha);
        memento.setBorderColor(borderColor);
        memento.setBorderAlpha(borderAlpha);
        memento.setBorderWidth(borderWidth);
        memento.setUseBorder(useBorder);
        memento.setShadowAlign(shadowAlign);
        memento.setRadiusShadow(radiusShadow);
        memento.setDxShadow(dxShadow);
        memento.setDyShadow(dyShadow);
        memento.setShadowColor(shadowColor);
        memento.setSkew(skew);
        memento.setOffsetX(offsetX);
        memento.setOffsetY(offsetY);
        memento.setTextSpaceOffset(textSpaceOffset);
        memento.setLineSpaceOffset(lineSpaceOffset);
        memento.setBold(bold);
        memento.setIncline(incline);
        memento.setDashedLine(dashedLine);
        memento.setFontName(fontName);
        memento.setTextureName(textureName);
        memento.setBorderTextureName(borderTextureName);
        return memento;
    }

    /**
     * Takes every setting of the memento; the texture bitmaps are left for the owner to load by
     * name.
     */
    public void onRestoreFromMemento(TextLayerStyle memento) {
        if (memento == null) {
            return;
        }
        textColor = memento.getTextColor();
        textAlpha = memento.getTextAlpha();
        borderColor = memento.getBorderColor();
        borderAlpha = memento.getBorderAlpha();
        borderWidth = memento.getBorderWidth();
        useBorder = memento.isUseBorder();
        shadowAlign = memento.getShadowAlign();
        radiusShadow = memento.getRadiusShadow();
        dxShadow = memento.getDxShadow();
        dyShadow = memento.getDyShadow();
        shadowColor = memento.getShadowColor();
        skew = memento.getSkew();
        offsetX = memento.getOffsetX();
        offsetY = memento.getOffsetY();
        textSpaceOffset = memento.getTextSpaceOffset();
        lineSpaceOffset = memento.getLineSpaceOffset();
        bold = memento.isBold();
        incline = memento.isIncline();
        dashedLine = memento.isDashedLine();
        fontName = memento.getFontName();
        textureName = memento.getTextureName();
        borderTextureName = memento.getBorderTextureName();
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

    public Bitmap getTexture() {
        return texture;
    }

    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    public Bitmap getBorderTexture() {
        return borderTexture;
    }

    public void setBorderTexture(Bitmap borderTexture) {
        this.borderTexture = borderTexture;
    }
}
