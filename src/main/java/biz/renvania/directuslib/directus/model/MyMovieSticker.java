package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A MyMovie sticker row (MyMovieStickers) linked to a {@link Material}; status/min_version_code are the visibility fields.
 */
public class MyMovieSticker implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * Linked {@code Material.id}.
     */
    private String material;

    private String status;

    @SerializedName("min_version_code")
    private Integer minVersionCode;

    public String getId() {
        return id;
    }

    public String getMaterial() {
        return material;
    }

    public String getStatus() {
        return status;
    }

    public Integer getMinVersionCode() {
        return minVersionCode;
    }
}
