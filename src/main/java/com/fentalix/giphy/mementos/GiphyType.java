package com.fentalix.giphy.mementos;

/**
 * Kinds of sticker lists kept by the Giphy module.
 */
public enum GiphyType {
    /**
     * GIFs and WebPs saved from Giphy.
     */
    GIPHY
}
