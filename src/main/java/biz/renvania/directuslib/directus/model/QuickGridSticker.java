package biz.renvania.directuslib.directus.model;

/**
 * A row of the catalogue's QuickGridSticker collection.
 */
public class QuickGridSticker {
    private String id;
}
