package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

/**
 * How a background resource is drawn: a picture stretched over the canvas, a pattern repeated
 * over it, or a plain colour.
 */
public enum BgResType {
    IMAGE, TILE, COLOR
}
