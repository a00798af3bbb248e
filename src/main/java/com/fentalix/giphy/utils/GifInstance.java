package com.fentalix.giphy.utils;

import android.app.Activity;

/**
 * Prepares the Giphy module for a screen that may open it.
 */
public class GifInstance {
    private static final GifInstance INSTANCE = new GifInstance();

    public static GifInstance getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets any pick left over from an earlier screen.
     */
    public void init(Activity activity) {
        GifSwap.resList = null;
        WhetherShowGif.ShowGif = false;
    }
}
