package com.fentalix.giphy.utils;

/**
 * Whether a picked Giphy sticker should be added when the editor comes back.
 */
public class WhetherShowGif {
    public static boolean ShowGif = false;
}
