/*
 * Adds a GIF file path to the sticker resource, stored and returned unchanged.
 */
package mobi.alriro.ffplayerlib.resource;

/**
 * An animated GIF sticker.
 */
public class GifStickerRes extends VideoStickerRes {

    private String gifPath;

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }
}
