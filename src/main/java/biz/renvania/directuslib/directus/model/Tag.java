package biz.renvania.directuslib.directus.model;

/**
 * A row of the catalogue's Tag collection.
 */
public class Tag {
    private String id;
}
