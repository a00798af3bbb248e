package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * One built-in sticker group of the sticker menu: its tab icon, and the manager that holds the
 * group's stickers.
 */
public class StickerGroupRes extends WBRes {

    private VideoStickerManager stickerManager;

    public VideoStickerManager getStickerManager() {
        return stickerManager;
    }

    public void setStickerManager(VideoStickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }
}
