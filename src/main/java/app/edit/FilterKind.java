package app.edit;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The kind of filter a factory builds. Also holds the application context and the text font that
 * the filter code reads; VlogUApplication sets both at start.
 */
public enum FilterKind {
    ADJUST;

    public static Context context;
    public static Typeface textFont;
}
