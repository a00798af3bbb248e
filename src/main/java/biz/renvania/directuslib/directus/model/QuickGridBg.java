package biz.renvania.directuslib.directus.model;

/**
 * A row of the catalogue's QuickGridBg collection.
 */
public class QuickGridBg {
    private String id;
}
