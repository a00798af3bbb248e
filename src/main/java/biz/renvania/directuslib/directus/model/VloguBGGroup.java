package biz.renvania.directuslib.directus.model;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

import java.io.IOException;

/**
 * A resolved VlogU-background group: the {@link VloguBG} plus its group {@link Material}.
 */
public final class VloguBGGroup extends MaterialGroupResources {
    private VloguBG background;

    public VloguBGGroup(VloguBG background, Material material, String iconExtension, String originalExtension) throws IOException {
        super(material, iconExtension, originalExtension);
        this.background = background;

        // Runs after the field is set. The base constructor has already validated the material, so
        // its id is non-blank here.
        validate();
    }

    public VloguBG getBackground() {
        return background;
    }

    /**
     * VlogU visibility filter ({@code status} + {@code min_version_code}) ANDed onto the base one.
     */
    public boolean isVisible() {
        // validate() guarantees the background is non-null here.
        return getMaterial().isVisible() && DirectusVisibilityFilter.shouldDisplay(background.getStatus(), background.getMinVersionCode());
    }

    @Override
    public void validate() throws IOException {
        super.validate();
        // A null link or an id that differs from this group's material rejects the whole group.
        if (background == null || !getMaterial().getId().equals(background.getMaterial())) {
            throw new IOException("Invalid linked VloguBG Material");
        }
    }
}
