package biz.renvania.directuslib.directus.model;

/**
 * A row of the catalogue's MaterialType collection.
 */
public class MaterialType {
    private String id;
}
