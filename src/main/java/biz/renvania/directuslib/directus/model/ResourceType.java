package biz.renvania.directuslib.directus.model;

/**
 * A row of ResourceTypes: a file type of material resources.
 */
public class ResourceType {
    private Integer id;
    private String key;
    private String extension;

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getExtension() {
        return extension;
    }
}
