// Stand-in for the player library's GL blend settings of one layer draw: alpha, blend mode, mask,
// mix, crop and background colour.
package render;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

public class BlendParams {

    private float alpha = 1f;
    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    private boolean masked;
    private boolean reverse;
    private float mix = 1f;
    /** Target pixels left, top, right, bottom (GL, y up) the layer is cut to. */
    private int[] cropRect;
    private float[] background;

    public BlendParams setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public BlendParams setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
        return this;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public BlendParams setMasked(boolean masked) {
        this.masked = masked;
        return this;
    }

    public BlendParams setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public BlendParams setMix(float mix) {
        this.mix = mix;
        return this;
    }

    public BlendParams setCropRect(int[] cropRect) {
        this.cropRect = cropRect == null ? null : cropRect.clone();
        return this;
    }

    public BlendParams setBackground(float red, float green, float blue, float alpha) {
        this.background = new float[]{red, green, blue, alpha};
        return this;
    }
}
