package com.fentalix.mediafilemanage.resource;

import android.content.Context;

import com.fentalix.mediafilemanage.R;

/**
 * The texture images of the gallery's material page ("Textures"): 54 numbered jpg images kept
 * online, each with a smaller jpg icon. An image is downloaded on demand into the online resource
 * folder.
 */
public class TextureManager extends GalleryMaterialManager {
    private static TextureManager instance;

    private TextureManager(Context context) {
        super(context, R.string.textures, "textures", "gallery_texture_", 54, ".jpg", ".jpg", "image/jpeg");
    }

    /**
     * The first call builds the list with that call's context; later calls ignore the context.
     */
    public static synchronized TextureManager getInstance(Context context) {
        if (instance == null) {
            instance = new TextureManager(context);
        }
        return instance;
    }
}
