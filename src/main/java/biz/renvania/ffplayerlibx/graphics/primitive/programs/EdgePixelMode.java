package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * What a texture shows outside its picture: the edge pixels stretched, the picture repeated, or
 * the picture mirrored.
 */
public enum EdgePixelMode {
    CLAMP, REPEAT, MIRROR
}
