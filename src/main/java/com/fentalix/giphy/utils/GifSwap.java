package com.fentalix.giphy.utils;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoStickerRes;

/**
 * Hands the stickers picked on the Giphy screen back to the editor.
 */
public class GifSwap {
    public static List<VideoStickerRes> resList;
}
