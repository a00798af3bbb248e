package mobi.alriro.animtext;

import android.graphics.Bitmap;

/**
 * One style layer of a text: color, border, shadow, offsets, font and textures. Each character of
 * the animated text draws the layer over itself.
 */
public class StandardTextLayerStyle extends TextLayerStyle {

    private static final long serialVersionUID = 1L;

    private Bitmap texture;
    private Bitmap borderTexture;

    /**
     * A copy with the same settings; the texture bitmaps are shared.
     */
    public StandardTextLayerStyle copy() {
        StandardTextLayerStyle style = new StandardTextLayerStyle();
        style.copySettings(this);
        style.texture = texture;
        style.borderTexture = borderTexture;
        return style;
    }

    public TextLayerStyle createMemento() {
        TextLayerStyle memento = new TextLayerStyle();
        memento.copySettings(this);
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
        copySettings(memento);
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
