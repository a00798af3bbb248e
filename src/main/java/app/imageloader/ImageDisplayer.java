/*
 * Callers use this one-method contract to show an image from a URI in a view, and the loading
 * strategy is left to implementations.
 */
package app.imageloader;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 加载器
 */
public interface ImageDisplayer {

    void display(Uri uri, ImageView imageView);
}
