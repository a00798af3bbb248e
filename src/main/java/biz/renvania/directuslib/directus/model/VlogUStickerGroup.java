package biz.renvania.directuslib.directus.model;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

import java.io.IOException;

/**
 * A resolved VlogU-sticker group: the {@link VlogUSticker} plus its group {@link Material}.
 */
public final class VlogUStickerGroup extends MaterialGroupResources {
    private VlogUSticker sticker;

    public VlogUStickerGroup(VlogUSticker sticker, Material material, String iconExtension, String originalExtension) throws IOException {
        super(material, iconExtension, originalExtension);
        this.sticker = sticker;

        // Runs after the field is set. The base constructor has already validated the material, so
        // its id is non-blank here.
        validate();
    }

    public VlogUSticker getSticker() {
        return sticker;
    }

    /**
     * VlogU visibility filter ({@code status} + {@code min_version_code}) ANDed onto the base one.
     */
    public boolean isVisible() {
        // validate() guarantees the sticker is non-null here.
        return getMaterial().isVisible() && DirectusVisibilityFilter.shouldDisplay(sticker.getStatus(), sticker.getMinVersionCode());
    }

    @Override
    public void validate() throws IOException {
        super.validate();
        // A null link or an id that differs from this group's material rejects the whole group.
        if (sticker == null || !getMaterial().getId().equals(sticker.getMaterial())) {
            throw new IOException("Invalid linked VlogUSticker Material");
        }
    }
}
