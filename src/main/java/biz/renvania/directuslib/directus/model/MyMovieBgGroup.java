/*
 * Pairs a MyMovieBg with its group Material, adding a check that the background points at that
 * Material's id and a visibility test that requires both records to be visible.
 */
package biz.renvania.directuslib.directus.model;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

import java.io.IOException;

/**
 * A resolved background group: the linked {@link MyMovieBg} plus its group {@link Material}.
 */
public final class MyMovieBgGroup extends MaterialGroupResources {
    private MyMovieBg background;

    public MyMovieBgGroup(MyMovieBg background, Material material, String iconExtension, String originalExtension) throws IOException {
        super(material, iconExtension, originalExtension);
        this.background = background;

        // The superclass constructor does not run this override, so the link check needs this call
        // after background is set.
        validate();
    }

    public boolean isVisible() {
        return getMaterial().isVisible() && DirectusVisibilityFilter.shouldDisplay(background.getStatus(), background.getMinVersionCode());
    }

    @Override
    public void validate() throws IOException {
        super.validate();
        // A null background or a mismatched Material id fails construction with an IOException.
        if (background == null || !getMaterial().getId().equals(background.getMaterial())) {
            throw new IOException("Invalid linked background Material");
        }
    }
}
