/*
 * Names the kinds of mask, with NONE meaning no mask.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask;

public enum MaskType {
    NONE, LINEAR, MIRROR, EXPAND, RECTANGLE, ROUND, PUZZLE
}
