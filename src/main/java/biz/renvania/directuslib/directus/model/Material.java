/*
 * Gson and Java-serialization model of one Materials row. It records where a material's cover and
 * resources live, how many items it has and how they are named, plus the status and minimum app
 * version that isVisible checks through DirectusVisibilityFilter.
 */
package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import biz.renvania.directuslib.directus.DirectusVisibilityFilter;

/**
 * A row of the Materials collection: one downloadable material group and where its files lie.
 */
public class Material implements Serializable {
    /**
     * Fixed at 1 so that previously serialized instances stay readable after compatible field
     * changes; changing the value makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    @SerializedName("internal_name")
    private String internalName;

    @SerializedName("is_group")
    private Boolean isGroup;

    @SerializedName("item_count")
    private Integer itemCount;

    /**
     * True when item files are named "001", "002" ... instead of "01", "02" ...
     */
    @SerializedName("is_000_item_name")
    private Boolean is000ItemName;

    private Integer version;

    @SerializedName("cover_path")
    private String coverPath;

    @SerializedName("resource_path")
    private String resourcePath;

    @SerializedName("is_zip_original")
    private Boolean isZipOriginal;

    /**
     * ResourceTypes id of the item icons.
     */
    @SerializedName("item_icon_type")
    private Integer itemIconType;

    /**
     * ResourceTypes id of the item originals.
     */
    @SerializedName("original_type")
    private Integer originalType;

    /**
     * Status and min_version_code have no getters; they are read only through isVisible.
     */
    private String status;

    @SerializedName("min_version_code")
    private Integer minVersionCode;

    public String getId() {
        return id;
    }

    public String getInternalName() {
        return internalName;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public Boolean getIs000ItemName() {
        return is000ItemName;
    }

    public Integer getVersion() {
        return version;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public Boolean getIsZipOriginal() {
        return isZipOriginal;
    }

    public Integer getItemIconType() {
        return itemIconType;
    }

    public Integer getOriginalType() {
        return originalType;
    }

    /**
     * Published, and made for this app version.
     */
    public boolean isVisible() {
        // For example, status "published" with min_version_code 120 is hidden for app version 118
        // and shown for 125. It is also hidden when no VersionCodeProvider is set, and shown when
        // min_version_code is null. Any other status always hides the row.
        return DirectusVisibilityFilter.shouldDisplay(status, minVersionCode);
    }
}
