package biz.renvania.directuslib.directus.model;

/**
 * The home page row; its version changes whenever the page is republished.
 */
public class HomePageConfig {
    private String id;
    private Integer version;

    public Integer getVersion() {
        return version;
    }
}
