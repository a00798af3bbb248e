package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * How a layer is blended onto what lies under it.
 */
public enum GLBlendMode {
    NORMAL, ADD, MULTIPLY, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_BURN, HARD_LIGHT, SOFT_LIGHT, LINEAR_LIGHT
}
