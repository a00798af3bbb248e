/*
 * Reads an image file's pixel width without decoding its pixels.
 */
package app.draft.media;

import android.graphics.BitmapFactory;
import android.net.Uri;

public abstract class BitmapUtils {

    public static int getImageWidth(String pathOrUri) {
        if (pathOrUri == null) {
            return 0;
        }
        try {
            Uri uri = Uri.parse(pathOrUri);
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("file") ) {
                    String path = uri.getPath();
                    if (path != null) {
                        pathOrUri = path;
                    }
                }
            }
        } catch (Exception e) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathOrUri, options);
        return options.outWidth;
    }
}
