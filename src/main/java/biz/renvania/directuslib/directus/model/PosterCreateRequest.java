/*
 * Request body for a new Posters row, sent by DirectusApi.createPosterPayload. Gson writes
 * snake_case names for the annotated fields and leaves out null ones, so only set values reach the
 * server. The class has getters but no setters or constructor arguments, so only Gson or
 * reflection fills its fields.
 */
package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a new Posters row.
 */
public class PosterCreateRequest {
    @SerializedName("internal_name")
    private String internalName;

    @SerializedName("display_name")
    private String displayName;

    private String app;
    private String category;
    /**
     * Sent as a JSON array of strings, so an empty list is written as [] while null leaves the key
     * out.
     */
    private List<String> tags;
    private String ratio;
    private Integer pages;

    @SerializedName("cover_path")
    private String coverPath;

    @SerializedName("zip_path")
    private String zipPath;

    private Integer width;
    private Integer height;

    @SerializedName("preview_folder")
    private String previewFolder;

    public String getInternalName() {
        return internalName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getApp() {
        return app;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getRatio() {
        return ratio;
    }

    public Integer getPages() {
        return pages;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getPreviewFolder() {
        return previewFolder;
    }
}
