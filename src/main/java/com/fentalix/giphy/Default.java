package com.fentalix.giphy;

/**
 * Keys of the Giphy module, set by the host application at start.
 */
public class Default {
    public static String APP_KEY;
}
