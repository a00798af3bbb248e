package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved animated WebP sticker of the older editor.
 */
public class TouchWebpVideoStickerMemento extends VideoStickerMemento {

    private static final long serialVersionUID = 1L;


}
