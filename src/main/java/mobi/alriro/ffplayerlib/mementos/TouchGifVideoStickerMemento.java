package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved GIF sticker of the older editor.
 */
public class TouchGifVideoStickerMemento extends VideoStickerMemento {

    private static final long serialVersionUID = 1L;


}
