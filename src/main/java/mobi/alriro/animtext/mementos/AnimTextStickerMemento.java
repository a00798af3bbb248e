/*
 * Holds the saved state of one animated text sticker on top of what VideoStickerMemento keeps: the
 * animation kind, box size, gravities, spacing, font, text, and the text, border, shadow and
 * background colors. The class declares no setters and no constructor, so every field gets its
 * value only when a saved object is deserialized, and callers read it back through the getters.
 */
package mobi.alriro.animtext.mementos;

import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Saved animated text sticker of the older editor: the text, its animation, layout and colors.
 * Old drafts are read through it and turned into text materials.
 */
public class AnimTextStickerMemento extends VideoStickerMemento {

    /**
     * Held fixed so that stored drafts still match this class when read; if it changes, Java
     * serialization rejects every draft saved earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The animation the sticker played.
     */
    public enum AnimTextType {
        /**
         * Java serialization stores enum constants by name. Renaming or removing a constant stops
         * older drafts that use it from being read, while adding or reordering constants does not.
         */
        DEFAULT, FADER, FALL, HOR_TRAN, JUMP, REVEAL, VER_TRAN, SKEW, COLOR, POPUP, CAMERA_3D, ZOOM, LEFT_ENTRY, SHAKE
    }

    /**
     * Field names and types make up the serialized layout. A renamed field reads back as its
     * default value, and a field whose type changes makes reading fail.
     */
    private AnimTextType animTextType;
    private int width;
    private int height;
    private int horTextGravity;
    private int verTextGravity;
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private float textSize;
    private TextDrawer.TEXTALIGN align;
    private String fontName;
    /**
     * Holds the sticker's text as a plain String, whatever the name suggests.
     */
    private String charSequence;
    private TextDrawer.SHADOWALIGN shadowAlign;
    private int textColor;
    private int textAlpha;
    private int borderColor;
    private int shadowColor;
    private float radiusShadow;
    private int bgColor;
    private int bgAlpha;
    private int bgRound;

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public float getTextSize() {
        return textSize;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public String getFontName() {
        return fontName;
    }

    public String getCharSequence() {
        return charSequence;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }
}
