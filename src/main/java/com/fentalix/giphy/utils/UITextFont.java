package com.fentalix.giphy.utils;

import android.graphics.Typeface;

/**
 * Typeface used by the Giphy module's texts; null until the host application sets it.
 */
public class UITextFont {
    public static Typeface UIFont;
}
