/*
 * Pairs a MyMovieSticker with its group Material, adding a check that the sticker points at that
 * Material's id and a visibility test that requires both records to be visible.
 */
package biz.renvania.directuslib.directus.model;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

import java.io.IOException;

/**
 * A resolved sticker group, pairing a linked {@link MyMovieSticker} with its group {@link Material}.
 */
public final class MyMovieStickerGroup extends MaterialGroupResources {
    private MyMovieSticker sticker;

    public MyMovieStickerGroup(MyMovieSticker sticker, Material material, String iconExtension, String originalExtension) throws IOException {
        super(material, iconExtension, originalExtension);
        this.sticker = sticker;

        // The superclass constructor does not run this override, so the link check needs this call
        // after sticker is set.
        validate();
    }

    public boolean isVisible() {
        return getMaterial().isVisible() && DirectusVisibilityFilter.shouldDisplay(sticker.getStatus(), sticker.getMinVersionCode());
    }

    @Override
    public void validate() throws IOException {
        super.validate();
        // A null sticker or a mismatched Material id fails construction with an IOException.
        if (sticker == null || !getMaterial().getId().equals(sticker.getMaterial())) {
            throw new IOException("Invalid linked sticker Material");
        }
    }
}
