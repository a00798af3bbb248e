package biz.renvania.directuslib.directus.model;

/**
 * A row of Material_Versions: the catalogue version of one collection (id = collection key).
 */
public class MaterialVersion {
    private String id;
    private Integer version;

    public String getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }
}
