package app.label;

import android.net.Uri;

/**
 * Immutable pair of a URI and a boolean flag, both set once in the constructor.
 */
public class FlaggedUri {


    public final boolean enabled;

    public final Uri uri;


    public FlaggedUri(boolean enabled, Uri uri) {
        this.enabled = enabled;
        this.uri = uri;
    }
}
