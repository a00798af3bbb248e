/*
 * Gson target for one GridHomeSections row. Snake_case columns map through SerializedName, and
 * every field is boxed, so a column missing from the reply stays null rather than becoming false
 * or 0.
 */
package biz.renvania.directuslib.directus.model;

import com.google.gson.annotations.SerializedName;

/**
 * A row of GridHomeSections: one section of the template home page.
 */
public class GridHomeSection {
    private String id;
    private String title;
    private String subtitle;
    /**
     * Null when the column is absent, so unboxing it directly into a boolean throws a
     * NullPointerException.
     */
    private Boolean enabled;

    @SerializedName("see_more_button")
    private Boolean seeMoreButton;

    @SerializedName("poster_source")
    private String posterSource;

    /**
     * Tags id whose posters fill the section.
     */
    private String tag;

    @SerializedName("max_items")
    private Integer maxItems;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getSeeMoreButton() {
        return seeMoreButton;
    }

    public String getPosterSource() {
        return posterSource;
    }

    public String getTag() {
        return tag;
    }

    public Integer getMaxItems() {
        return maxItems;
    }
}
