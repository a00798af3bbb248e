package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A sticker of a sticker group: its image and the width it first shows at.
 */
public class VideoStickerRes extends WBImageRes {

    private int showWidth;

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }
}
