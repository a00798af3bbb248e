/*
 * Gson-mapped, serializable record of a VlogU background item whose material field holds the id of
 * the linked Material; VloguBGGroup checks that link and passes status and minVersionCode to
 * DirectusVisibilityFilter.shouldDisplay.
 */
package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A VlogU background item linked to a {@link Material}; status/min_version_code are the visibility fields.
 */
public class VloguBG implements Serializable {

    /**
     * Version tag for Java serialization; a stream written under a different value is rejected
     * when read back.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Snake_case JSON keys map to camel-case fields through SerializedName; fields without it use
     * their own names.
     */
    @SerializedName("download_count")
    private Long downloadCount;

    private String id;

    /**
     * All fields use wrapper types, so keys absent from the JSON stay null rather than becoming
     * false or zero.
     */
    @SerializedName("is_new")
    private Boolean isNew;

    @SerializedName("is_vip")
    private Boolean isVip;

    /**
     * Linked {@code Material.id}.
     */
    private String material;

    /**
     * Passed with status to DirectusVisibilityFilter.shouldDisplay by VloguBGGroup.isVisible.
     */
    @SerializedName("min_version_code")
    private Integer minVersionCode;

    private Integer sort;

    private String status;

    public Long getDownloadCount() {
        return downloadCount;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public String getMaterial() {
        return material;
    }

    public Integer getMinVersionCode() {
        return minVersionCode;
    }

    public Integer getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setMinVersionCode(Integer minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
