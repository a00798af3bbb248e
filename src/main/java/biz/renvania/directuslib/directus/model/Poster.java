/*
 * Gson model of a Posters row that exposes its id and internal name. Its status and minimum app
 * version stay private and are read only through isVisibleForUser, which uses the same rule as
 * Material.isVisible.
 */
package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

/**
 * A row of Posters: one template.
 */
public class Poster {
    private String id;

    @SerializedName("internal_name")
    private String internalName;

    private String status;

    @SerializedName("min_version_code")
    private Integer minVersionCode;

    public String getId() {
        return id;
    }

    public String getInternalName() {
        return internalName;
    }

    /**
     * Published, and made for this app version.
     */
    public boolean isVisibleForUser() {
        return DirectusVisibilityFilter.shouldDisplay(status, minVersionCode);
    }
}
