package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.R;

/**
 * The solid colour images of the gallery's material page ("Color"): 40 numbered png images kept
 * online, each with a small png icon. An image is downloaded on demand into the online resource
 * folder.
 */
public class TextureColorManager extends GalleryMaterialManager {
    private static TextureColorManager instance;

    private TextureColorManager(Context context) {
        super(context, R.string.color, "color", "gallery_color_", 40, ".png", ".png", "image/png");
    }

    /**
     * The first call builds the list with that call's context; later calls ignore the context.
     */
    public static synchronized TextureColorManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextureColorManager(context);
        }
        return instance;
    }
}
