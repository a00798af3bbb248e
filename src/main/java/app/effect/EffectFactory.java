/*
 * Builds an EffectGroup from an effect name. Exact names pick one outline style, while names
 * containing "bg_effect_" get a blur overlay plus a GPU filter chosen by keywords in the name. The
 * name is stored on the group in every case.
 */
package app.effect;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class EffectFactory {

    /**
     * An unknown name returns an empty group. A null name passes the equals checks but fails at
     * the contains test below.
     */
    public EffectGroup createEffect(String name) {
        EffectGroup effect = new EffectGroup();
        if("line".equals(name)) {
            effect.addEffect(new EffectNode(new EffectNode.LineEffect()));
        }
        if ("dotted".equals(name)) {
            effect.addEffect(new EffectNode(new EffectNode.LineEffect().dotted()));
        }
        if ("double".equals(name)) {
            effect.addEffect(new EffectNode(new EffectNode.DoubleLineEffect()));
        }
        if ("dazzle".equals(name)) {
            effect.addEffect(new EffectNode(new EffectNode.DazzleEffect()));
        }
        if ("neon".equals(name)) {
            effect.addEffect(new EffectNode(new EffectNode.NeonEffect()));
        }
        // "shape" pairs a filled shape with a blur overlay of radius 2. Thickness 1 makes the
        // group dilate the mask by one pixel before tracing.
        if ("shape".equals(name)) {
            EffectNode.BlurEffect blurOverlay = new EffectNode.BlurOverlay();
            blurOverlay.setRadius(2);
            effect.addEffect(new EffectNode(new EffectNode.ShapeEffect()));
            effect.addEffect(new EffectNode(blurOverlay));
            effect.setThickness(1);
        }

        // The keyword checks are independent, so when several match, the last one wins;
        // "bg_effect_blur_mirror1" ends up with FOUR_RIGHT_MIRROR.
        if (name.contains("bg_effect_")) {
            effect.addEffect(new EffectNode(new EffectNode.BlurOverlay()));
            if (name.contains("mosaic")) {
                effect.setFilterType(GPUFilterType.PIXELATION);
            }
            if (name.contains("blur")) {
                effect.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
            }
            if (name.contains("rainbow")) {
                effect.setFilterType(GPUFilterType.VIDEO_RAINBOW_HOR);
            }
            if (name.contains("motion")) {
                effect.setFilterType(GPUFilterType.VIDEO_BLUR);
            }
            if (name.contains("detach")) {
                effect.setFilterType(GPUFilterType.GHOST2);
            }
            if (name.contains("4screens")) {
                effect.setFilterType(GPUFilterType.FOUR_GRID);
            }
            if (name.contains("3screens")) {
                effect.setFilterType(GPUFilterType.THREE_GRID_FILTER);
            }
            if (name.contains("mirror1")) {
                effect.setFilterType(GPUFilterType.FOUR_RIGHT_MIRROR);
            }
            if (name.contains("mirror2")) {
                effect.setFilterType(GPUFilterType.FOUR_LEFT_MIRROR);
            }
            // "remove" only sets a flag and leaves the chosen filter unchanged.
            if (name.contains("remove")) {
                effect.enableRemove();
            }
        }
        effect.setName(name);
        return effect;
    }

}
