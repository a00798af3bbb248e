package com.fentalix.giphy.utils;

/**
 * Locale flags of the Giphy module, set by the host application at start.
 */
public class GiphySysConfig {
    public static boolean isArabic = false;
}
