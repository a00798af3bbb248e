package com.fentalix.filebrowser.font;

import android.graphics.Typeface;

/**
 * Typeface of the folder chooser's texts; null keeps the default.
 */
public class AppFonts {
    public static Typeface typeface;
}
